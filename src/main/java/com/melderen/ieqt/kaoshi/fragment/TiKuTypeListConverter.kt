package com.melderen.ieqt.kaoshi.fragment

import Tq1Tpu116Tq1Tpu765u116.vG5p8u12dvG5p8uc55u12d.uaofYu10cuaofYu39eu10c.QmDDAtu105QmDDAtuc8fu105_2
import com.melderen.ieqt.kaoshi.entity.BaseModel
import com.melderen.ieqt.kaoshi.entity.TiKuTypeModel

/**
 * Fixes the generic base to BaseModel holding an ArrayList of TiKuTypeModel.
 */
class TiKuTypeListConverter : QmDDAtu105QmDDAtuc8fu105_2<BaseModel<ArrayList<TiKuTypeModel>>>()
