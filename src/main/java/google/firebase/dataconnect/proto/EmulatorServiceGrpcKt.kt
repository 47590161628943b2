/*
 * Coroutine-based gRPC client stub and server base class for the emulator service. The stub holds
 * a Channel and CallOptions. getEmulatorInfo sends one unary call over them. The server base class
 * exposes overridable suspend and Flow functions. bindService registers each of those functions
 * under the service descriptor, using the server's coroutine context. Any function a subclass
 * leaves alone fails the call with status UNIMPLEMENTED.
 */
package google.firebase.dataconnect.proto

import io.grpc.CallOptions
import io.grpc.Channel
import io.grpc.Metadata
import io.grpc.ServerServiceDefinition
import io.grpc.Status
import io.grpc.StatusException
import io.grpc.kotlin.AbstractCoroutineServerImpl
import io.grpc.kotlin.AbstractCoroutineStub
import io.grpc.kotlin.ClientCalls
import io.grpc.kotlin.ServerCalls
import io.grpc.kotlin.StubFor
import kotlinx.coroutines.flow.Flow
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Service for interacting with the underlying Data Connect Emulator.
 */
public object EmulatorServiceGrpcKt {
  @StubFor(EmulatorServiceGrpc::class)
  public class EmulatorServiceCoroutineStub private constructor(
    channel: Channel,
    callOptions: CallOptions
  ) : AbstractCoroutineStub<EmulatorServiceCoroutineStub>(channel, callOptions) {
    /**
     * Starts from CallOptions.DEFAULT, so calls carry no per-call options until a derived stub is
     * built with other options.
     */
    public constructor(channel: Channel) : this(channel, CallOptions.DEFAULT)

    /**
     * AbstractCoroutineStub calls this whenever it derives a stub with changed options, so every
     * derived stub stays an EmulatorServiceCoroutineStub on the same channel.
     */
    override fun build(channel: Channel, callOptions: CallOptions): EmulatorServiceCoroutineStub =
      EmulatorServiceCoroutineStub(channel, callOptions)

    /**
     * Suspends until the single response arrives; headers go out as request metadata, and a call
     * that ends with a non-OK status surfaces as a thrown exception.
     */
    public suspend fun getEmulatorInfo(request: GetEmulatorInfoRequest, headers: Metadata): EmulatorInfo =
      ClientCalls.unaryRpc(
        channel,
        EmulatorServiceGrpc.getGetEmulatorInfoMethod(),
        request,
        callOptions,
        headers
      )
  }

  /**
   * Service for interacting with the underlying Data Connect Emulator.
   */
  public abstract class EmulatorServiceCoroutineImplBase : AbstractCoroutineServerImpl(EmptyCoroutineContext) {
    // Default implementations reject the call as unimplemented.
    public open suspend fun getEmulatorInfo(request: GetEmulatorInfoRequest): EmulatorInfo =
      throw StatusException(Status.UNIMPLEMENTED.withDescription("Method google.firebase.dataconnect.emulator.EmulatorService.GetEmulatorInfo is unimplemented"))

    /**
     * Not suspend: it returns a cold Flow that the server collects, sending each emitted element
     * as one streamed response; throwing here ends the call with that status.
     */
    public open fun streamEmulatorIssues(request: StreamEmulatorIssuesRequest): Flow<EmulatorIssuesResponse> =
      throw StatusException(Status.UNIMPLEMENTED.withDescription("Method google.firebase.dataconnect.emulator.EmulatorService.StreamEmulatorIssues is unimplemented"))

    /**
     * Final, so routing cannot be changed; the method references still dispatch virtually to a
     * subclass's overrides.
     */
    final override fun bindService(): ServerServiceDefinition =
      ServerServiceDefinition.builder(EmulatorServiceGrpc.getServiceDescriptor())
        .addMethod(
          ServerCalls.unaryServerMethodDefinition(
            context = this.context,
            descriptor = EmulatorServiceGrpc.getGetEmulatorInfoMethod(),
            implementation = ::getEmulatorInfo
          )
        )
        .addMethod(
          ServerCalls.serverStreamingServerMethodDefinition(
            context = this.context,
            descriptor = EmulatorServiceGrpc.getStreamEmulatorIssuesMethod(),
            implementation = ::streamEmulatorIssues
          )
        ).build()
  }
}
