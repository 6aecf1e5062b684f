package com.wellaza.pinch.core.model

/** A named area of a region, with its encoded polyline when known. */
class AggregationPolygon(val region: String, val name: String, val polyline: String?)
