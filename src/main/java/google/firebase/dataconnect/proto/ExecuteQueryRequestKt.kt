/*
 * Kotlin DSL over an ExecuteQueryRequest.Builder. Properties write straight through to the wrapped
 * builder, and _build turns the accumulated state into an immutable ExecuteQueryRequest.
 */
package google.firebase.dataconnect.proto

import com.google.protobuf.Struct
import com.google.protobuf.kotlin.ProtoDslMarker
import kotlin.PublishedApi
import kotlin.jvm.JvmName

/**
 * A Data Connect Query operation.
 */
public object ExecuteQueryRequestKt {
  /**
   * DSL that sets fields on an [ExecuteQueryRequest.Builder].
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @ProtoDslMarker
  public class Dsl(
    private val _builder: ExecuteQueryRequest.Builder
  ) {
    public companion object

    /**
     * PublishedApi makes this internal function callable from public inline functions. Any
     * property set after _build does not affect the request it returned.
     */
    @PublishedApi
    internal fun _build(): ExecuteQueryRequest = _builder.build()

    public var name: kotlin.String
      @JvmName("getName")
      get() = _builder.getName()
      @JvmName("setName")
      set(value) {
        _builder.setName(value)
      }

    public var operationName: kotlin.String
      @JvmName("getOperationName")
      get() = _builder.getOperationName()
      @JvmName("setOperationName")
      set(value) {
        _builder.setOperationName(value)
      }

    /**
     * Reading an unset message field yields protobuf's default empty Struct, not null.
     */
    public var variables: Struct
      @JvmName("getVariables")
      get() = _builder.getVariables()
      @JvmName("setVariables")
      set(value) {
        _builder.setVariables(value)
      }
  }
}
