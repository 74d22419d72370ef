package com.melderen.ieqt.kaoshi.activity

import com.google.gson.reflect.TypeToken
import com.melderen.ieqt.kaoshi.entity.QuestionModel

/**
 * Keeps the QuestionModel element type for Gson when reading a List.
 */
class QuestionListType : TypeToken<List<QuestionModel>>()
