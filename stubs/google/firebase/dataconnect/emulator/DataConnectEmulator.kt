// Stand-in for the Data Connect emulator, the server behind ConnectorService and EmulatorService.
package google.firebase.dataconnect.emulator

import com.google.protobuf.Struct
import com.google.protobuf.Value
import google.firebase.dataconnect.proto.ConnectorServiceGrpc
import google.firebase.dataconnect.proto.EmulatorInfo
import google.firebase.dataconnect.proto.EmulatorIssue
import google.firebase.dataconnect.proto.EmulatorIssuesResponse
import google.firebase.dataconnect.proto.EmulatorServiceGrpcKt
import google.firebase.dataconnect.proto.ExecuteMutationResponse
import google.firebase.dataconnect.proto.ExecuteQueryResponse
import google.firebase.dataconnect.proto.GetEmulatorInfoRequest
import google.firebase.dataconnect.proto.GraphqlError
import google.firebase.dataconnect.proto.ServiceInfo
import google.firebase.dataconnect.proto.StreamEmulatorIssuesRequest
import io.grpc.ServerServiceDefinition
import io.grpc.Status
import io.grpc.StatusException
import io.grpc.stub.ServerCalls
import io.grpc.stub.StreamObserver
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * Serves the given Data Connect services. An operation runs on a connector named
 * `projects/{p}/locations/{l}/services/{serviceId}/connectors/{c}` of a served service; its data is
 * `{operationName: variables}`. An unknown service is NOT_FOUND; a missing operation name is a GraphQL error.
 * A service without a connection string reports a SQL_CONNECTION issue.
 */
class DataConnectEmulator(private val version: String, private val services: List<ServiceInfo>) {

  /** Both services, to add to a gRPC server. */
  fun bindServices(): List<ServerServiceDefinition> = listOf(
    ServerServiceDefinition.builder(ConnectorServiceGrpc.SERVICE_NAME)
      .addMethod(ConnectorServiceGrpc.getExecuteQueryMethod(), ServerCalls.asyncUnaryCall { request, observer ->
        execute(request.name, request.operationName, request.variables, observer) { data, error ->
          ExecuteQueryResponse.newBuilder().apply { data?.let(::setData); error?.let(::addErrors) }.build()
        }
      })
      .addMethod(ConnectorServiceGrpc.getExecuteMutationMethod(), ServerCalls.asyncUnaryCall { request, observer ->
        execute(request.name, request.operationName, request.variables, observer) { data, error ->
          ExecuteMutationResponse.newBuilder().apply { data?.let(::setData); error?.let(::addErrors) }.build()
        }
      })
      .build(),
    Emulator().bindService()
  )

  private fun <T> execute(
    name: String, operationName: String, variables: Struct, observer: StreamObserver<T>,
    response: (Struct?, GraphqlError?) -> T
  ) {
    val serviceId = name.split('/').zipWithNext().firstOrNull { it.first == "services" }?.second
    if (find(serviceId) == null) {
      observer.onError(Status.NOT_FOUND.withDescription("no service for connector $name").asException())
      return
    }
    // No operation is looked up or run and no database is read; the variables come back as they
    // were sent. The Data Connect emulator instead runs the connector's named query or mutation
    // against its PostgreSQL database and answers with that operation's result.
    observer.onNext(
      if (operationName.isEmpty()) response(null, GraphqlError.newBuilder().setMessage("operation_name is required").build())
      else response(Struct.newBuilder().putFields(operationName, Value.newBuilder().setStructValue(variables).build()).build(), null)
    )
    observer.onCompleted()
  }

  private fun find(serviceId: String?): ServiceInfo? = services.firstOrNull { it.serviceId == serviceId }

  private inner class Emulator : EmulatorServiceGrpcKt.EmulatorServiceCoroutineImplBase() {
    override suspend fun getEmulatorInfo(request: GetEmulatorInfoRequest): EmulatorInfo =
      EmulatorInfo.newBuilder().setVersion(version).apply { services.forEach { addServices(it) } }.build()

    override fun streamEmulatorIssues(request: StreamEmulatorIssuesRequest): Flow<EmulatorIssuesResponse> {
      val service = find(request.serviceId)
        ?: throw StatusException(Status.NOT_FOUND.withDescription("no service ${request.serviceId}"))
      val issues = EmulatorIssuesResponse.newBuilder()
      if (service.connectionString.isEmpty()) {
        issues.addIssues(EmulatorIssue.newBuilder().setKind(EmulatorIssue.Kind.SQL_CONNECTION)
          .setSeverity(EmulatorIssue.Severity.ALERT).setMessage("service ${service.serviceId} has no connection string").build())
      }
      return flowOf(issues.build())
    }
  }
}
