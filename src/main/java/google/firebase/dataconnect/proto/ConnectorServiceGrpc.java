/*
 * Describes two unary gRPC calls of the connector service: one takes an ExecuteMutationRequest and
 * the other an ExecuteQueryRequest, and each is answered by its matching response message. Each
 * public getter builds its MethodDescriptor on first use under a lock on the class object. It then
 * keeps the descriptor in a volatile static field and gives that same instance to every later
 * caller. Protobuf lite marshallers, made from each message's default instance, serialize the
 * requests and responses, and the two getters can be called in any order.
 */
package google.firebase.dataconnect.proto;

@io.grpc.stub.annotations.GrpcGenerated
public final class ConnectorServiceGrpc {

  /**
   * Only static members are used, and the private constructor keeps the class from being
   * instantiated.
   */
  private ConnectorServiceGrpc() {}

  /**
   * Prefix of every full method name here; joined by a slash with the method name it gives, for
   * example, google.firebase.dataconnect.v1.ConnectorService/ExecuteMutation, which gRPC routes
   * calls by.
   */
  public static final java.lang.String SERVICE_NAME = "google.firebase.dataconnect.v1.ConnectorService";

  // Method descriptors are built lazily and cached.
  private static volatile io.grpc.MethodDescriptor<google.firebase.dataconnect.proto.ExecuteMutationRequest,
      google.firebase.dataconnect.proto.ExecuteMutationResponse> getExecuteMutationMethod;

  /**
   * Records the same name, message types and UNARY kind that the builder below sets, so a change
   * to one must be made to the other.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ExecuteMutation",
      requestType = google.firebase.dataconnect.proto.ExecuteMutationRequest.class,
      responseType = google.firebase.dataconnect.proto.ExecuteMutationResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<google.firebase.dataconnect.proto.ExecuteMutationRequest,
      google.firebase.dataconnect.proto.ExecuteMutationResponse> getExecuteMutationMethod() {
    // Local copy, so the volatile field is read once on the fast path and the value returned is
    // the one that was tested.
    io.grpc.MethodDescriptor<google.firebase.dataconnect.proto.ExecuteMutationRequest, google.firebase.dataconnect.proto.ExecuteMutationResponse> getExecuteMutationMethod;
    if ((getExecuteMutationMethod = ConnectorServiceGrpc.getExecuteMutationMethod) == null) {
      synchronized (ConnectorServiceGrpc.class) {
        // Second test inside the lock, because another thread may have built the descriptor after
        // the first test; without it a second descriptor would be built and overwrite the first.
        if ((getExecuteMutationMethod = ConnectorServiceGrpc.getExecuteMutationMethod) == null) {
          // The field is written only after build() returns, and because it is volatile, a thread
          // that reads it as non-null also sees the finished descriptor.
          ConnectorServiceGrpc.getExecuteMutationMethod = getExecuteMutationMethod =
              io.grpc.MethodDescriptor.<google.firebase.dataconnect.proto.ExecuteMutationRequest, google.firebase.dataconnect.proto.ExecuteMutationResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "ExecuteMutation"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  google.firebase.dataconnect.proto.ExecuteMutationRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  google.firebase.dataconnect.proto.ExecuteMutationResponse.getDefaultInstance()))
              .build();
        }
      }
    }
    return getExecuteMutationMethod;
  }

  private static volatile io.grpc.MethodDescriptor<google.firebase.dataconnect.proto.ExecuteQueryRequest,
      google.firebase.dataconnect.proto.ExecuteQueryResponse> getExecuteQueryMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ExecuteQuery",
      requestType = google.firebase.dataconnect.proto.ExecuteQueryRequest.class,
      responseType = google.firebase.dataconnect.proto.ExecuteQueryResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<google.firebase.dataconnect.proto.ExecuteQueryRequest,
      google.firebase.dataconnect.proto.ExecuteQueryResponse> getExecuteQueryMethod() {
    // Same double-checked pattern as the mutation getter, with the query request and response
    // types.
    io.grpc.MethodDescriptor<google.firebase.dataconnect.proto.ExecuteQueryRequest, google.firebase.dataconnect.proto.ExecuteQueryResponse> getExecuteQueryMethod;
    if ((getExecuteQueryMethod = ConnectorServiceGrpc.getExecuteQueryMethod) == null) {
      synchronized (ConnectorServiceGrpc.class) {
        if ((getExecuteQueryMethod = ConnectorServiceGrpc.getExecuteQueryMethod) == null) {
          ConnectorServiceGrpc.getExecuteQueryMethod = getExecuteQueryMethod =
              io.grpc.MethodDescriptor.<google.firebase.dataconnect.proto.ExecuteQueryRequest, google.firebase.dataconnect.proto.ExecuteQueryResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "ExecuteQuery"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  google.firebase.dataconnect.proto.ExecuteQueryRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  google.firebase.dataconnect.proto.ExecuteQueryResponse.getDefaultInstance()))
              .build();
        }
      }
    }
    return getExecuteQueryMethod;
  }

}
