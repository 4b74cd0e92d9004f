package com.pelvevan.design_system.extension

import androidx.compose.ui.Modifier

/** Applies [modifier] to this modifier only when [condition] holds. */
fun Modifier.conditional(condition: Boolean, modifier: Modifier.() -> Modifier): Modifier =
    if (condition) then(modifier(Modifier)) else this

/** Same as [conditional]. */
fun Modifier.conditionalModifier(condition: Boolean, modifier: Modifier.() -> Modifier): Modifier =
    conditional(condition, modifier)

/** Same as [conditional]. */
fun Modifier.thenIf(condition: Boolean, modifier: Modifier.() -> Modifier): Modifier =
    conditional(condition, modifier)
