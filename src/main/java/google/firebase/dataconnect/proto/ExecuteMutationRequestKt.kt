/*
 * Kotlin DSL over an ExecuteMutationRequest.Builder. Each property reads or writes the matching
 * field on the wrapped builder, so every assignment changes that builder in place.
 */
package google.firebase.dataconnect.proto

import com.google.protobuf.Struct
import com.google.protobuf.kotlin.ProtoDslMarker
import kotlin.jvm.JvmName

/**
 * A Data Connect Mutation operation.
 */
public object ExecuteMutationRequestKt {
  /**
   * DSL that sets fields on an [ExecuteMutationRequest.Builder].
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @ProtoDslMarker
  public class Dsl(
    private val _builder: ExecuteMutationRequest.Builder
  ) {
    /**
     * Empty; gives extension functions a Dsl.Companion receiver.
     */
    public companion object

    public var name: kotlin.String
      /**
       * JvmName pins the JVM accessor names to getName and setName.
       */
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
