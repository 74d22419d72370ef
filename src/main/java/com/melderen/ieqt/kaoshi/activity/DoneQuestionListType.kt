/*
 * Gson type token that keeps List<DoneQuestionModel> so its element type survives erasure.
 */
package com.melderen.ieqt.kaoshi.activity

import com.google.gson.reflect.TypeToken
import com.melderen.ieqt.kaoshi.entity.DoneQuestionModel

class DoneQuestionListType : TypeToken<List<DoneQuestionModel>>()
