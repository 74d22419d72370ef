/*
 * Empty SimpleParser subclass that fixes the parsed result type to a BaseModel wrapping an
 * ArrayList of TiKuTypeModel.
 */
package com.melderen.ieqt.kaoshi.activity

import rxhttp.wrapper.parse.SimpleParser
import com.melderen.ieqt.kaoshi.entity.BaseModel
import com.melderen.ieqt.kaoshi.entity.TiKuTypeModel

import java.util.ArrayList

class PracticeTiKuTypeConverter: SimpleParser<BaseModel<ArrayList<TiKuTypeModel>>>() {
}
