package com.melderen.ieqt.kaoshi.activity

import Tq1Tpu116Tq1Tpu765u116.vG5p8u12dvG5p8uc55u12d.uaofYu10cuaofYu39eu10c.QmDDAtu105QmDDAtuc8fu105_2
import com.melderen.ieqt.kaoshi.entity.BaseModel
import com.melderen.ieqt.kaoshi.entity.TiKuTypeModel

import java.util.ArrayList

/**
 * Adds no members and only fixes the generic type to BaseModel<ArrayList<TiKuTypeModel>>.
 */
class PracticeTiKuTypeConverter: QmDDAtu105QmDDAtuc8fu105_2<BaseModel<ArrayList<TiKuTypeModel>>>() {
}
