package com.renralin.model

/**
 * A button state; successState and failureState name the state shown after its action. A state
 * of type NONE carries a dynamicState (see JsonDeserializerStates).
 */
class State(
    var id: String = "",
    var title: String? = null,
    var style: FlexStyle? = null,
    var icon: StateIcon? = null,
    var action: String? = null,
    var successState: String? = null,
    var failureState: String? = null,
    var dynamicState: DynamicState? = null
) : Type()
