/*
 * An empty RxHttp parser subclass that fixes the parse target to a BaseModel wrapping a nullable
 * RelModel list.
 */
package com.melderen.ieqt.kaoshi.fragment

import rxhttp.wrapper.parse.SimpleParser
import com.melderen.ieqt.kaoshi.entity.BaseModel as Model
import com.melderen.ieqt.kaoshi.entity.RelModel

class RelModelListConverter : SimpleParser<Model<List<RelModel?>?>?>()
