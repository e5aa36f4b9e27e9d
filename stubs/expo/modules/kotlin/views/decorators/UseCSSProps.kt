// Stand-in for Expo's UseCSSProps (see README): there is no renderer to take CSS props here.
package expo.modules.kotlin.views.decorators

import expo.modules.kotlin.views.ViewDefinitionBuilder

@Suppress("FunctionName")
fun ViewDefinitionBuilder<*>.UseCSSProps() {}
