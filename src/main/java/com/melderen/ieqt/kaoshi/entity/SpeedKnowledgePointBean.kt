/*
 * Holds one knowledge point plus lastData and nextData entries; all three may be null.
 */
package com.melderen.ieqt.kaoshi.entity

class SpeedKnowledgePointBean {

    var lastData: SpeedKnowledgePointModel? = null
    var nextData: SpeedKnowledgePointModel? = null
    var points: SpeedKnowledgePointModel? = null
}
