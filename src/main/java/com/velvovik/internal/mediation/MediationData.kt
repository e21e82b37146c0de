package com.velvovik.internal.mediation

/**
 * The network's place in the mediation: the floor eCPM that its bid must beat.
 */
internal class MediationData(val floorEcpm: Double)
