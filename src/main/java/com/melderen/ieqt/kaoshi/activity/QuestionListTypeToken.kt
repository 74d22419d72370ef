/*
 * Gson type token that keeps the MutableList<QuestionModel> element type available for generic
 * deserialization.
 */
package com.melderen.ieqt.kaoshi.activity

import com.google.gson.reflect.TypeToken
import com.melderen.ieqt.kaoshi.entity.QuestionModel

internal class QuestionListTypeToken : TypeToken<MutableList<QuestionModel>>()
