// Stand-in for Expo's Module and its ModuleDefinition builder (see README). The builder keeps
// each constant, event, function, the view class and its props by name, so that a host can call
// them; it does nothing else.
package expo.modules.kotlin.modules

import android.view.View
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.views.ViewDefinitionBuilder
import kotlin.reflect.KClass

abstract class Module {
  lateinit var appContext: AppContext

  abstract fun definition(): ModuleDefinitionBuilder

  fun sendEvent(name: String, body: Map<String, Any?>? = null) = appContext.onEvent(name, body)
}

/** A function as a host calls it: the argument types, then the body taking the arguments. */
class FunctionDefinition(val argTypes: List<Class<*>>, val body: suspend (List<Any?>) -> Any?)

@Suppress("FunctionName")
fun Module.ModuleDefinition(block: ModuleDefinitionBuilder.() -> Unit) =
  ModuleDefinitionBuilder().apply(block)

@Suppress("FunctionName", "UNCHECKED_CAST")
class ModuleDefinitionBuilder {
  var name: String? = null
  val constants = mutableMapOf<String, Any?>()
  val events = mutableListOf<String>()
  val functions = mutableMapOf<String, FunctionDefinition>()
  var view: ViewDefinitionBuilder<*>? = null

  fun Name(name: String) {
    this.name = name
  }

  fun Constants(vararg constants: Pair<String, Any?>) {
    this.constants.putAll(constants)
  }

  fun Events(vararg events: String) {
    this.events.addAll(events)
  }

  fun add(name: String, argTypes: List<Class<*>>, body: suspend (List<Any?>) -> Any?) {
    functions[name] = FunctionDefinition(argTypes, body)
  }

  fun <R> Function(name: String, body: () -> R) = add(name, emptyList()) { body() }

  inline fun <reified P0, R> AsyncFunction(name: String, noinline body: (P0) -> R) =
    add(name, listOf(P0::class.java)) { body(it[0] as P0) }

  inline fun <reified P0, reified P1, reified P2, R> AsyncFunction(
    name: String,
    noinline body: (P0, P1, P2) -> R,
  ) = add(name, listOf(P0::class.java, P1::class.java, P2::class.java)) {
    body(it[0] as P0, it[1] as P1, it[2] as P2)
  }

  fun AsyncFunction(name: String) = AsyncFunctionBuilder(this, name)

  fun <T : View> View(viewClass: KClass<T>, block: ViewDefinitionBuilder<T>.() -> Unit) {
    view = ViewDefinitionBuilder(viewClass).apply(block)
  }
}

@Suppress("FunctionName", "UNCHECKED_CAST")
class AsyncFunctionBuilder(val builder: ModuleDefinitionBuilder, val name: String) {
  inline fun <reified P0, R> Coroutine(noinline body: suspend (P0) -> R) =
    builder.add(name, listOf(P0::class.java)) { body(it[0] as P0) }

  inline fun <reified P0, reified P1, reified P2, R> Coroutine(
    noinline body: suspend (P0, P1, P2) -> R,
  ) = builder.add(name, listOf(P0::class.java, P1::class.java, P2::class.java)) {
    body(it[0] as P0, it[1] as P1, it[2] as P2)
  }
}
