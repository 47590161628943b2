package google.firebase.dataconnect.proto;

public final class EmulatorIssue extends
    com.google.protobuf.GeneratedMessageLite<
        EmulatorIssue, EmulatorIssue.Builder> implements
    com.google.protobuf.MessageLiteOrBuilder {
  private EmulatorIssue() {
    message_ = "";
  }

  public enum Severity
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>SEVERITY_UNSPECIFIED = 0;</code>
     */
    SEVERITY_UNSPECIFIED(0),
    /**
     * <code>DEBUG = 1;</code>
     */
    DEBUG(1),
    /**
     * <code>NOTICE = 2;</code>
     */
    NOTICE(2),
    /**
     * <code>ALERT = 3;</code>
     */
    ALERT(3),
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>SEVERITY_UNSPECIFIED = 0;</code>
     */
    public static final int SEVERITY_UNSPECIFIED_VALUE = 0;
    /**
     * <code>DEBUG = 1;</code>
     */
    public static final int DEBUG_VALUE = 1;
    /**
     * <code>NOTICE = 2;</code>
     */
    public static final int NOTICE_VALUE = 2;
    /**
     * <code>ALERT = 3;</code>
     */
    public static final int ALERT_VALUE = 3;


    @java.lang.Override
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @param value The number of the enum to look for.
     * @return The enum associated with the given number.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static Severity valueOf(int value) {
      return forNumber(value);
    }

    public static Severity forNumber(int value) {
      switch (value) {
        case 0: return SEVERITY_UNSPECIFIED;
        case 1: return DEBUG;
        case 2: return NOTICE;
        case 3: return ALERT;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<Severity>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        Severity> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<Severity>() {
            public Severity findValueByNumber(int number) {
              return Severity.forNumber(number);
            }
          };

    public static com.google.protobuf.Internal.EnumVerifier 
        internalGetVerifier() {
      return SeverityVerifier.INSTANCE;
    }

    private static final class SeverityVerifier implements 
         com.google.protobuf.Internal.EnumVerifier { 
            static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new SeverityVerifier();
            @java.lang.Override
            public final boolean isInRange(int number) {
              return Severity.forNumber(number) != null;
            }
          };

    private final int value;

    private Severity(int value) {
      this.value = value;
    }
  }

  public enum Kind
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>KIND_UNSPECIFIED = 0;</code>
     */
    KIND_UNSPECIFIED(0),
    /**
     * <code>SQL_CONNECTION = 1;</code>
     */
    SQL_CONNECTION(1),
    /**
     * <code>SQL_MIGRATION = 2;</code>
     */
    SQL_MIGRATION(2),
    /**
     * <code>VERTEX_AI = 3;</code>
     */
    VERTEX_AI(3),
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>KIND_UNSPECIFIED = 0;</code>
     */
    public static final int KIND_UNSPECIFIED_VALUE = 0;
    /**
     * <code>SQL_CONNECTION = 1;</code>
     */
    public static final int SQL_CONNECTION_VALUE = 1;
    /**
     * <code>SQL_MIGRATION = 2;</code>
     */
    public static final int SQL_MIGRATION_VALUE = 2;
    /**
     * <code>VERTEX_AI = 3;</code>
     */
    public static final int VERTEX_AI_VALUE = 3;


    @java.lang.Override
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @param value The number of the enum to look for.
     * @return The enum associated with the given number.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static Kind valueOf(int value) {
      return forNumber(value);
    }

    public static Kind forNumber(int value) {
      switch (value) {
        case 0: return KIND_UNSPECIFIED;
        case 1: return SQL_CONNECTION;
        case 2: return SQL_MIGRATION;
        case 3: return VERTEX_AI;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<Kind>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        Kind> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<Kind>() {
            public Kind findValueByNumber(int number) {
              return Kind.forNumber(number);
            }
          };

    public static com.google.protobuf.Internal.EnumVerifier 
        internalGetVerifier() {
      return KindVerifier.INSTANCE;
    }

    private static final class KindVerifier implements 
         com.google.protobuf.Internal.EnumVerifier { 
            static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new KindVerifier();
            @java.lang.Override
            public final boolean isInRange(int number) {
              return Kind.forNumber(number) != null;
            }
          };

    private final int value;

    private Kind(int value) {
      this.value = value;
    }
  }

  public static final int KIND_FIELD_NUMBER = 1;
  // Read and written by the protobuf runtime through the message info.
  private int kind_;

  public Kind getKind() {
    Kind result = Kind.forNumber(kind_);
    return result == null ? Kind.UNRECOGNIZED : result;
  }
  private void setKind(Kind value) {
    kind_ = value.getNumber();
  }

  public static final int SEVERITY_FIELD_NUMBER = 2;
  // Read and written by the protobuf runtime through the message info.
  private int severity_;

  public Severity getSeverity() {
    Severity result = Severity.forNumber(severity_);
    return result == null ? Severity.UNRECOGNIZED : result;
  }
  private void setSeverity(Severity value) {
    severity_ = value.getNumber();
  }

  public static final int MESSAGE_FIELD_NUMBER = 3;
  private java.lang.String message_;

  public final java.lang.String getMessage() {
    return message_;
  }
  private void setMessage(java.lang.String value) {
    value.getClass();
    message_ = value;
  }

  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.createBuilder();
  }

  @java.lang.Override
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new google.firebase.dataconnect.proto.EmulatorIssue();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "kind_",
            "severity_",
            "message_",
          };
          java.lang.String info =
              "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\f\u0002\f\u0003\u0208";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<google.firebase.dataconnect.proto.EmulatorIssue> parser = PARSER;
        if (parser == null) {
          synchronized (google.firebase.dataconnect.proto.EmulatorIssue.class) {
            parser = PARSER;
            if (parser == null) {
              parser = new DefaultInstanceBasedParser<google.firebase.dataconnect.proto.EmulatorIssue>(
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


  private static volatile com.google.protobuf.Parser<google.firebase.dataconnect.proto.EmulatorIssue> PARSER;
  private static final google.firebase.dataconnect.proto.EmulatorIssue DEFAULT_INSTANCE;
  static {
    EmulatorIssue defaultInstance = new EmulatorIssue();
    DEFAULT_INSTANCE = defaultInstance;

    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      EmulatorIssue.class, defaultInstance);
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        google.firebase.dataconnect.proto.EmulatorIssue, Builder> implements
      com.google.protobuf.MessageLiteOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public Builder setKind(Kind value) {
      copyOnWrite();
      instance.setKind(value);
      return this;
    }

    public Builder setSeverity(Severity value) {
      copyOnWrite();
      instance.setSeverity(value);
      return this;
    }

    public Builder setMessage(java.lang.String value) {
      copyOnWrite();
      instance.setMessage(value);
      return this;
    }
  }

}
