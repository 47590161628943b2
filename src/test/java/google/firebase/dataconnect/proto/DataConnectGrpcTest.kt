/*
 * Runs the Data Connect emulator's gRPC services on an in-process server and calls them through an
 * in-process channel, both using a direct executor. Before each test, the server is started with
 * two services: "movies", which has a connection string, and "draft", which has none. After each
 * test, the channel and server are shut down. Besides checking the answers, the tests push each
 * request and response through the method's marshaller to show that the protobuf messages survive
 * serialization unchanged.
 */
package google.firebase.dataconnect.proto

import com.google.protobuf.Struct
import com.google.protobuf.Value
import google.firebase.dataconnect.emulator.DataConnectEmulator
import io.grpc.CallOptions
import io.grpc.ManagedChannel
import io.grpc.Metadata
import io.grpc.MethodDescriptor
import io.grpc.Server
import io.grpc.inprocess.InProcessChannelBuilder
import io.grpc.inprocess.InProcessServerBuilder
import io.grpc.stub.ClientCalls
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataConnectGrpcTest {
  /**
   * Names the "movies" service, the one given a connection string in start.
   */
  private val connector = "projects/p/locations/l/services/movies/connectors/c"
  private lateinit var server: Server
  private lateinit var channel: ManagedChannel

  @Before
  fun start() {
    val movies = ServiceInfo.newBuilder().setServiceId("movies").setConnectionString("postgresql://db").build()
    val draft = ServiceInfo.newBuilder().setServiceId("draft").build()
    // In-process servers are found by name, and the channel below connects through the same name
    // "dataconnect". A second server under a live name cannot start, so stop must run before the
    // next test's start.
    val builder = InProcessServerBuilder.forName("dataconnect").directExecutor()
    DataConnectEmulator("1.0", listOf(movies, draft)).bindServices().forEach { builder.addService(it) }
    server = builder.build().start()
    channel = InProcessChannelBuilder.forName("dataconnect").directExecutor().build()
  }

  @After
  fun stop() {
    channel.shutdownNow()
    server.shutdownNow()
  }

  /** Each message is written by the method's marshaller and read back, as it would cross a network. */
  private fun <Q, R> assertWireRoundTrip(method: MethodDescriptor<Q, R>, request: Q, response: R) {
    assertEquals(request, method.parseRequest(method.streamRequest(request).readBytes().inputStream()))
    assertEquals(response, method.parseResponse(method.streamResponse(response).readBytes().inputStream()))
  }

  @Test
  fun connectorServiceExecutesQueriesAndMutations() {
    val variables = Struct.newBuilder().putFields("id", Value.newBuilder().setNumberValue(7.0).build()).build()
    val queryBuilder = ExecuteQueryRequest.newBuilder()
    // The DSL writes straight into queryBuilder, so build() afterwards includes the name,
    // operation and variables set here.
    ExecuteQueryRequestKt.Dsl(queryBuilder).apply { name = connector; operationName = "GetMovie"; this.variables = variables }
    val query = queryBuilder.build()
    val queryResponse = ClientCalls.blockingUnaryCall(channel, ConnectorServiceGrpc.getExecuteQueryMethod(), CallOptions.DEFAULT, query)
    // The data comes back holding the variables under the operation name, for example {"GetMovie":
    // {"id": 7.0}}.
    assertEquals(variables, queryResponse.data.getFieldsOrThrow("GetMovie").structValue)
    assertWireRoundTrip(ConnectorServiceGrpc.getExecuteQueryMethod(), query, queryResponse)

    val mutationBuilder = ExecuteMutationRequest.newBuilder()
    ExecuteMutationRequestKt.Dsl(mutationBuilder).apply { name = connector; operationName = "AddMovie"; this.variables = variables }
    val mutation = mutationBuilder.build()
    val mutationResponse = ClientCalls.blockingUnaryCall(channel, ConnectorServiceGrpc.getExecuteMutationMethod(), CallOptions.DEFAULT, mutation)
    assertEquals(variables, mutationResponse.data.getFieldsOrThrow("AddMovie").structValue)
    assertEquals("AddMovie", mutation.operationName)
    assertWireRoundTrip(ConnectorServiceGrpc.getExecuteMutationMethod(), mutation, mutationResponse)
  }

  @Test
  fun emulatorServiceTellsItsServicesAndStreamsTheirIssues() = runBlocking {
    val info = EmulatorServiceGrpcKt.EmulatorServiceCoroutineStub(channel).getEmulatorInfo(GetEmulatorInfoRequest.getDefaultInstance(), Metadata())
    assertEquals("1.0", info.version)
    // The services are listed in the order they were given to the emulator.
    assertEquals(listOf("movies", "draft"), info.servicesList.map { it.serviceId })
    assertWireRoundTrip(EmulatorServiceGrpc.getGetEmulatorInfoMethod(), GetEmulatorInfoRequest.getDefaultInstance(), info)

    val request = StreamEmulatorIssuesRequest.newBuilder().setServiceId("draft").build()
    // The call returns an iterator. Draining it into a list waits until the server ends the
    // stream, and single() then fails if there is not exactly one message.
    val issues = ClientCalls.blockingServerStreamingCall(channel, EmulatorServiceGrpc.getStreamEmulatorIssuesMethod(), CallOptions.DEFAULT, request)
      .asSequence().toList()
    val issue = issues.single().issuesList.single()
    assertEquals(EmulatorIssue.Kind.SQL_CONNECTION, issue.kind)
    assertEquals(EmulatorIssue.Severity.ALERT, issue.severity)
    assertWireRoundTrip(EmulatorServiceGrpc.getStreamEmulatorIssuesMethod(), request, issues.single())
  }

  @Test
  fun graphqlErrorsAndTheirLocationsCrossTheWire() {
    // No operation name is set. The call still succeeds, because blockingUnaryCall would throw on
    // a failed status, and the problem comes back as a GraphQL error in the body with no data.
    val noOperation = ExecuteQueryRequest.newBuilder().setName(connector).build()
    val response = ClientCalls.blockingUnaryCall(channel, ConnectorServiceGrpc.getExecuteQueryMethod(), CallOptions.DEFAULT, noOperation)
    assertEquals(listOf("operation_name is required"), response.errorsList.map { it.message })
    assertEquals(false, response.hasData())

    val located = ExecuteQueryResponse.newBuilder().addErrors(GraphqlError.newBuilder().setMessage("bad")
      .addLocations(SourceLocation.newBuilder().setLine(3).setColumn(5).build()).build()).build()
    assertWireRoundTrip(ConnectorServiceGrpc.getExecuteQueryMethod(), noOperation, located)
  }
}
