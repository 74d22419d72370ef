/*
 * Gson type token that captures List<QuestionModel> for deserializing generic lists.
 */
package com.melderen.ieqt.kaoshi.activity

import com.google.gson.reflect.TypeToken
import com.melderen.ieqt.kaoshi.entity.QuestionModel

internal class QuestionModelListToken : TypeToken<List<QuestionModel>>()
