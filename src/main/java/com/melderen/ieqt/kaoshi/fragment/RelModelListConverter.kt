package com.melderen.ieqt.kaoshi.fragment

import Tq1Tpu116Tq1Tpu765u116.vG5p8u12dvG5p8uc55u12d.uaofYu10cuaofYu39eu10c.QmDDAtu105QmDDAtuc8fu105_2
import com.melderen.ieqt.kaoshi.entity.Model
import com.melderen.ieqt.kaoshi.entity.RelModel

/**
 * Nulls are allowed at every level: the Model, its list, and each RelModel.
 */
class RelModelListConverter : QmDDAtu105QmDDAtuc8fu105_2<Model<List<RelModel?>?>?>()
