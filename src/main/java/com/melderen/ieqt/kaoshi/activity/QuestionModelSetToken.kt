/*
 * Gson type token that captures java.util.HashSet<QuestionModel>, so deserializing with it yields
 * that set type.
 */
package com.melderen.ieqt.kaoshi.activity

import com.google.gson.reflect.TypeToken
import com.melderen.ieqt.kaoshi.entity.QuestionModel

import java.util.HashSet

internal class QuestionModelSetToken : TypeToken<HashSet<QuestionModel>>()
