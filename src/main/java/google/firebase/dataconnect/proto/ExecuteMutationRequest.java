package google.firebase.dataconnect.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.Objects;

/**
 * The request for `ExecuteMutation`.
 *
 * <p>Protobuf type {@code google.firebase.dataconnect.proto.ExecuteMutationRequest}
 */
public final class ExecuteMutationRequest extends GeneratedMessageLite<
    ExecuteMutationRequest, ExecuteMutationRequest.Builder> implements
    MessageLiteOrBuilder {
  private ExecuteMutationRequest() {
    name_ = "";
    operationName_ = "";
  }

  private int bitField0_;
  public static final int NAME_FIELD_NUMBER = 1;
  private String name_;
  /**
   * <pre>
   * The name of the connector, including the location.
   * </pre>
   *
   * <code>string name = 1;</code>
   * @return The name.
   */
  public String getName() {
    return name_;
  }
  /**
   * <pre>
   * The name of the connector, including the location.
   * </pre>
   *
   * <code>string name = 1;</code>
   * @param value The name to set.
   */
  private void setName(
      String value) {
    Objects.requireNonNull(value);
    name_ = value;
  }

  public static final int OPERATION_NAME_FIELD_NUMBER = 2;
  private String operationName_;
  /**
   * <pre>
   * The operation name to execute.
   * </pre>
   *
   * <code>string operation_name = 2;</code>
   * @return The operationName.
   */
  public String getOperationName() {
    return operationName_;
  }
  private void setOperationName(
      String value) {
    Objects.requireNonNull(value);
    operationName_ = value;
  }

  public static final int VARIABLES_FIELD_NUMBER = 3;
  private com.google.protobuf.Struct variables_;
  /**
   * <pre>
   * The variables to use for the operation, if it requires any.
   * </pre>
   *
   * <code>.google.protobuf.Struct variables = 3;</code>
   */
  public boolean hasVariables() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * <pre>
   * The variables to use for the operation, if it requires any.
   * </pre>
   *
   * <code>.google.protobuf.Struct variables = 3;</code>
   */
  public com.google.protobuf.Struct getVariables() {
    return variables_ == null ? com.google.protobuf.Struct.getDefaultInstance() : variables_;
  }
  /**
   * <pre>
   * The variables to use for the operation, if it requires any.
   * </pre>
   *
   * <code>.google.protobuf.Struct variables = 3;</code>
   * @param value The variables to set.
   */
  private void setVariables(com.google.protobuf.Struct value) {
    Objects.requireNonNull(value);
    variables_ = value;
    bitField0_ |= 0x00000001;
  }

  public static ExecuteMutationRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }

  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new ExecuteMutationRequest();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "name_",
            "operationName_",
            "variables_",
          };
          String info =
              "\u0000\u0003\u0000\u0001\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0208\u0002" +
              "\u0208\u0003\u1009\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        DefaultInstanceBasedParser<ExecuteMutationRequest> parser = PARSER;
        if (parser == null) {
          synchronized (ExecuteMutationRequest.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<ExecuteMutationRequest>(
                      DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
    }
    case GET_MEMOIZED_IS_INITIALIZED: {
      return (byte) 1;
    }
    case SET_MEMOIZED_IS_INITIALIZED: {
      return null;
    }
    }
    throw new UnsupportedOperationException();
  }


  private static final ExecuteMutationRequest DEFAULT_INSTANCE;
  static {
    ExecuteMutationRequest defaultInstance = new ExecuteMutationRequest();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      ExecuteMutationRequest.class, defaultInstance);
  }

  private static volatile DefaultInstanceBasedParser<ExecuteMutationRequest> PARSER;

  /**
   * The request for `ExecuteMutation`.
   *
   * <p>Protobuf type {@code google.firebase.dataconnect.proto.ExecuteMutationRequest}
   */
  public static final class Builder extends
      GeneratedMessageLite.Builder<
        ExecuteMutationRequest, Builder>
      implements MessageLiteOrBuilder {
    // Construct using google.firebase.dataconnect.proto.ExecuteMutationRequest.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public String getName() {
      return instance.getName();
    }

    /**
     * <pre>
     * The name of the connector, including the location.
     * </pre>
     *
     * <code>string name = 1;</code>
     * @param value The name to set.
     * @return This builder.
     */
    public Builder setName(
        String value) {
      copyOnWrite();
      instance.setName(value);
      return this;
    }

    public String getOperationName() {
      return instance.getOperationName();
    }

    /**
     * <pre>
     * The operation name to execute.
     * </pre>
     *
     * <code>string operation_name = 2;</code>
     */
    public Builder setOperationName(
        String value) {
      copyOnWrite();
      instance.setOperationName(value);
      return this;
    }

    public com.google.protobuf.Struct getVariables() {
      return instance.getVariables();
    }

    /**
     * <pre>
     * The variables to use for the operation, if it requires any.
     * </pre>
     *
     * <code>.google.protobuf.Struct variables = 3;</code>
     */
    public Builder setVariables(com.google.protobuf.Struct value) {
      copyOnWrite();
      instance.setVariables(value);
      return this;
    }
  }

}
