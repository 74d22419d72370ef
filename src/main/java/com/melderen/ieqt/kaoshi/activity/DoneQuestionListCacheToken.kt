/*
 * Gson type token that captures List<DoneQuestionModel> for deserializing generic lists.
 */
package com.melderen.ieqt.kaoshi.activity

import com.google.gson.reflect.TypeToken
import com.melderen.ieqt.kaoshi.entity.DoneQuestionModel

internal class DoneQuestionListCacheToken : TypeToken<List<DoneQuestionModel>>()
