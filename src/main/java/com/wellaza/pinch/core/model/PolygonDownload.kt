package com.wellaza.pinch.core.model

import java.util.Date

/** When the polygons of a geohash prefix were last downloaded. */
class PolygonDownload(val geohash: String, val date: Date)
