/*
 * An empty RxHttp parser subclass that fixes the parse target to a BaseModel wrapping an ArrayList
 * of TiKuTypeModel.
 */
package com.melderen.ieqt.kaoshi.fragment

import rxhttp.wrapper.parse.SimpleParser
import com.melderen.ieqt.kaoshi.entity.BaseModel
import com.melderen.ieqt.kaoshi.entity.TiKuTypeModel

class TiKuTypeListConverter : SimpleParser<BaseModel<ArrayList<TiKuTypeModel>>>()
