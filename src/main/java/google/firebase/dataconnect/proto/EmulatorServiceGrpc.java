/*
 * Describes the emulator service's gRPC calls: a unary call that takes a GetEmulatorInfoRequest
 * and returns EmulatorInfo, and a server-streaming call that takes a StreamEmulatorIssuesRequest
 * and returns a stream of EmulatorIssuesResponse messages. Each method getter builds its
 * descriptor on first use, with protobuf lite marshallers made from default instances, and caches
 * it in a volatile field. The service descriptor is built from those two getters, so it holds the
 * same cached method instances. A single lock on the class object guards all three lazy fields.
 */
package google.firebase.dataconnect.proto;

@io.grpc.stub.annotations.GrpcGenerated
public final class EmulatorServiceGrpc {

  private EmulatorServiceGrpc() {}

  /**
   * This name sits in the emulator package rather than v1, so full method names come out as
   * google.firebase.dataconnect.emulator.EmulatorService/GetEmulatorInfo and
   * google.firebase.dataconnect.emulator.EmulatorService/StreamEmulatorIssues.
   */
  public static final java.lang.String SERVICE_NAME = "google.firebase.dataconnect.emulator.EmulatorService";

  // Method descriptors are built lazily and cached.
  private static volatile io.grpc.MethodDescriptor<google.firebase.dataconnect.proto.GetEmulatorInfoRequest,
      google.firebase.dataconnect.proto.EmulatorInfo> getGetEmulatorInfoMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetEmulatorInfo",
      requestType = google.firebase.dataconnect.proto.GetEmulatorInfoRequest.class,
      responseType = google.firebase.dataconnect.proto.EmulatorInfo.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<google.firebase.dataconnect.proto.GetEmulatorInfoRequest,
      google.firebase.dataconnect.proto.EmulatorInfo> getGetEmulatorInfoMethod() {
    // Local copy, so the volatile field is read once when the descriptor already exists.
    io.grpc.MethodDescriptor<google.firebase.dataconnect.proto.GetEmulatorInfoRequest, google.firebase.dataconnect.proto.EmulatorInfo> getGetEmulatorInfoMethod;
    if ((getGetEmulatorInfoMethod = EmulatorServiceGrpc.getGetEmulatorInfoMethod) == null) {
      synchronized (EmulatorServiceGrpc.class) {
        // Re-tested under the lock, because another thread may have finished building between the
        // unlocked test and this point.
        if ((getGetEmulatorInfoMethod = EmulatorServiceGrpc.getGetEmulatorInfoMethod) == null) {
          EmulatorServiceGrpc.getGetEmulatorInfoMethod = getGetEmulatorInfoMethod =
              io.grpc.MethodDescriptor.<google.firebase.dataconnect.proto.GetEmulatorInfoRequest, google.firebase.dataconnect.proto.EmulatorInfo>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetEmulatorInfo"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  google.firebase.dataconnect.proto.GetEmulatorInfoRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  google.firebase.dataconnect.proto.EmulatorInfo.getDefaultInstance()))
              .build();
        }
      }
    }
    // Non-null on every path, either read from the field or just built.
    return getGetEmulatorInfoMethod;
  }

  private static volatile io.grpc.MethodDescriptor<google.firebase.dataconnect.proto.StreamEmulatorIssuesRequest,
      google.firebase.dataconnect.proto.EmulatorIssuesResponse> getStreamEmulatorIssuesMethod;

  /**
   * SERVER_STREAMING: the client sends one StreamEmulatorIssuesRequest and the server may reply
   * with any number of EmulatorIssuesResponse messages, each holding a list of EmulatorIssue
   * entries.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "StreamEmulatorIssues",
      requestType = google.firebase.dataconnect.proto.StreamEmulatorIssuesRequest.class,
      responseType = google.firebase.dataconnect.proto.EmulatorIssuesResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.SERVER_STREAMING)
  public static io.grpc.MethodDescriptor<google.firebase.dataconnect.proto.StreamEmulatorIssuesRequest,
      google.firebase.dataconnect.proto.EmulatorIssuesResponse> getStreamEmulatorIssuesMethod() {
    io.grpc.MethodDescriptor<google.firebase.dataconnect.proto.StreamEmulatorIssuesRequest, google.firebase.dataconnect.proto.EmulatorIssuesResponse> getStreamEmulatorIssuesMethod;
    if ((getStreamEmulatorIssuesMethod = EmulatorServiceGrpc.getStreamEmulatorIssuesMethod) == null) {
      synchronized (EmulatorServiceGrpc.class) {
        if ((getStreamEmulatorIssuesMethod = EmulatorServiceGrpc.getStreamEmulatorIssuesMethod) == null) {
          // The kind set here and the kind in the annotation above must stay the same.
          EmulatorServiceGrpc.getStreamEmulatorIssuesMethod = getStreamEmulatorIssuesMethod =
              io.grpc.MethodDescriptor.<google.firebase.dataconnect.proto.StreamEmulatorIssuesRequest, google.firebase.dataconnect.proto.EmulatorIssuesResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.SERVER_STREAMING)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "StreamEmulatorIssues"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  google.firebase.dataconnect.proto.StreamEmulatorIssuesRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  google.firebase.dataconnect.proto.EmulatorIssuesResponse.getDefaultInstance()))
              .build();
        }
      }
    }
    return getStreamEmulatorIssuesMethod;
  }

  /**
   * Null until getServiceDescriptor first runs; written only under the class lock and read through
   * a local copy.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * The service and both of its methods, built once like the method descriptors; a server binds its
   * handlers against it.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (EmulatorServiceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          // Calls both method getters while this thread already holds the class lock; Java
          // monitors are reentrant, so their own synchronized blocks do not deadlock, and the
          // service gets the cached method instances rather than new ones.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .addMethod(getGetEmulatorInfoMethod())
              .addMethod(getStreamEmulatorIssuesMethod())
              .build();
        }
      }
    }
    // The same instance is returned on every call once it is built, which servers that bind
    // handlers against it depend on.
    return result;
  }

}
