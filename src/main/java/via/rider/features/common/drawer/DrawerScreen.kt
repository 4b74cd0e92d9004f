package via.rider.features.common.drawer

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.dp

/**
 * What the main drawer shows: nothing ([Hidden]), a bottom drawer over the map ([Regular]) or a
 * modal drawer that covers the screen ([Modal]). [DrawerRouter] holds the current one.
 */
sealed class DrawerScreen {

    /**
     * No drawer. Every Hidden equals every other, so hiding an already hidden drawer emits nothing.
     */
    class Hidden : DrawerScreen() {
        override fun equals(other: Any?): Boolean = other is Hidden

        override fun hashCode(): Int = Hidden::class.hashCode()

        override fun toString(): String = "Hidden"
    }

    /**
     * A drawer at the bottom of the map. A screen draws its [Content] and [Footer], may measure
     * itself first and provide its [DrawerConfiguration] in [MeasureHeightBeforeRender], draws the
     * drawer handle in [header] and wraps everything in [WithScope].
     */
    abstract class Regular : DrawerScreen() {

        /**
         * Drawn above the drawer, outside its surface; none by default.
         */
        open val topBar: (@Composable () -> Unit)? = null

        @Composable
        open fun Content(
            onHeightCallback: (Int) -> Unit,
            onCoordinatesReady: (LayoutCoordinates) -> Unit,
            interactionSource: MutableInteractionSource,
        ) {
        }

        @Composable
        open fun Footer() {
        }

        /**
         * Measures what the screen needs, reports the drawer height in pixels and provides the
         * screen's [DrawerConfiguration] to [content]. By default nothing is measured and the
         * configuration in scope is kept.
         */
        @Composable
        open fun MeasureHeightBeforeRender(
            onHeightCallback: (Int) -> Unit,
            content: @Composable () -> Unit,
        ) {
            content()
        }

        /**
         * The drawer's handle area; empty by default.
         */
        open fun header(): @Composable () -> Unit = {}

        /**
         * Wraps the whole drawer, e.g. for dialogs and sheets that belong to the screen. The
         * interaction source is shared by the drawer and its content.
         */
        @Composable
        open fun WithScope(content: @Composable (MutableInteractionSource) -> Unit) {
            content(remember { MutableInteractionSource() })
        }

        /**
         * An interaction source kept across recompositions, for screens that override [WithScope].
         */
        @Composable
        protected fun rememberInteractionSource(): MutableInteractionSource =
            remember { MutableInteractionSource() }

        /**
         * Called each time the drawer is composed with this screen.
         */
        open fun onShown() {
        }

        @Composable
        fun TrackDrawerScreen(content: @Composable (MutableInteractionSource) -> Unit) {
            WithScope(content)
        }

        @Composable
        fun ProvideDrawerConfiguration(
            onHeightCallback: (Int) -> Unit,
            content: @Composable () -> Unit,
        ) {
            MeasureHeightBeforeRender(onHeightCallback, content)
        }

        @Composable
        fun handle() {
            header()()
        }

        /**
         * The drawer body: [Content] followed by [Footer]. [onContentHeight] gets the heights the
         * content reports; [onDrawerHeight] the height the content is laid out with.
         */
        @Composable
        fun content(
            onContentHeight: (Int) -> Unit,
            onDrawerHeight: (Int) -> Unit,
            interactionSource: MutableInteractionSource,
        ) {
            Column {
                // The footer keeps its place at the bottom; the content gets the height left above it.
                Box(Modifier.weight(1f, fill = false)) {
                    Content(
                        onContentHeight,
                        { coordinates -> onDrawerHeight(coordinates.size.height) },
                        interactionSource,
                    )
                }
                Footer()
            }
        }
    }

    /**
     * A drawer shown as a modal sheet with a title, an optional subtitle and content.
     */
    abstract class Modal : DrawerScreen() {

        enum class Background {
            PRIMARY,
            SECONDARY,
        }

        open val subTitle: String? = null

        /**
         * Called when the rider taps outside the sheet; null keeps the sheet open.
         */
        open val onDismissRequest: (() -> Unit)? = null

        open fun getBackground(): Background = Background.PRIMARY

        open fun getCornerShape(): RoundedCornerShape = RoundedCornerShape(16.dp, 16.dp, 0.dp, 0.dp)

        @Composable
        open fun title() {
        }

        @Composable
        open fun Content() {
        }

        @Composable
        open fun content() {
            Content()
        }

        /**
         * Wraps the sheet, e.g. to handle back presses; nothing by default.
         */
        @Composable
        open fun WithScope(content: @Composable () -> Unit) {
            content()
        }

        @Composable
        fun ProvideDrawerConfiguration(content: @Composable () -> Unit) {
            WithScope(content)
        }
    }
}
