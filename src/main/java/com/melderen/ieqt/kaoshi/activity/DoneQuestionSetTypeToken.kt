/*
 * Gson type token that keeps the HashSet<DoneQuestionModel> element type available for generic
 * deserialization.
 */
package com.melderen.ieqt.kaoshi.activity

import com.google.gson.reflect.TypeToken
import com.melderen.ieqt.kaoshi.entity.DoneQuestionModel

internal class DoneQuestionSetTypeToken : TypeToken<HashSet<DoneQuestionModel>>()
