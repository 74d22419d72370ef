/*
 * Gson type token for List<DoneQuestionModel>, the same type that DoneQuestionListType captures.
 */
package com.melderen.ieqt.kaoshi.activity

import com.google.gson.reflect.TypeToken
import com.melderen.ieqt.kaoshi.entity.DoneQuestionModel

class DoneQuestionListTypeB : TypeToken<List<DoneQuestionModel>>()
