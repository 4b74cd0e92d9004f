package via.rider.features.proposal.model

import androidx.compose.runtime.Composable
import com.pelvevan.design_system.AppTheme
import via.rider.features.proposal.mapper.LineColorMapper

/**
 * Provides a default [LineColor] based on the current theme colors.
 */
@Composable
fun defaultLineColor(): LineColor = LineColorMapper.map(AppTheme.colors.toPalette())!!
