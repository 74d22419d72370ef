/*
 * Gson type token that keeps the generic HashSet<QuestionModel> type for deserialization.
 */
package com.melderen.ieqt.kaoshi.activity

import com.google.gson.reflect.TypeToken
import com.melderen.ieqt.kaoshi.entity.QuestionModel

class CheckedQuestionSetType : TypeToken<HashSet<QuestionModel>>()
