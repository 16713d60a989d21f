/*
 * Stand-in for Google Cloud Bigtable: not Google's service. It runs Google's own Bigtable emulator
 * (bundled in google-cloud-bigtable-emulator-core), loads a JSON seed into it, and serves TLS gRPC
 * on this machine's port 443, where the client's default endpoints reach it through stubs/hosts.
 * The emulator has no instance admin API, so ListInstances and ListClusters are answered here from
 * the seed; every other call is handed to the emulator unchanged.
 */
package standin;

import com.google.bigtable.admin.v2.Cluster;
import com.google.bigtable.admin.v2.Instance;
import com.google.bigtable.admin.v2.ListClustersRequest;
import com.google.bigtable.admin.v2.ListClustersResponse;
import com.google.bigtable.admin.v2.ListInstancesRequest;
import com.google.bigtable.admin.v2.ListInstancesResponse;
import com.google.bigtable.admin.v2.StorageType;
import com.google.cloud.bigtable.admin.v2.BigtableTableAdminClient;
import com.google.cloud.bigtable.admin.v2.BigtableTableAdminSettings;
import com.google.cloud.bigtable.admin.v2.models.CreateTableRequest;
import com.google.cloud.bigtable.data.v2.BigtableDataClient;
import com.google.cloud.bigtable.data.v2.BigtableDataSettings;
import com.google.cloud.bigtable.data.v2.models.RowMutation;
import com.google.cloud.bigtable.emulator.core.EmulatorController;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.Message;

import io.grpc.CallOptions;
import io.grpc.ClientCall;
import io.grpc.HandlerRegistry;
import io.grpc.ManagedChannel;
import io.grpc.MethodDescriptor;
import io.grpc.Server;
import io.grpc.ServerMethodDefinition;
import io.grpc.ServerServiceDefinition;
import io.grpc.netty.shaded.io.grpc.netty.GrpcSslContexts;
import io.grpc.netty.shaded.io.grpc.netty.NettyChannelBuilder;
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder;
import io.grpc.netty.shaded.io.netty.handler.ssl.SslContextBuilder;
import io.grpc.protobuf.ProtoUtils;
import io.grpc.stub.ClientCalls;
import io.grpc.stub.ServerCallStreamObserver;
import io.grpc.stub.ServerCalls;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;

/**
 * Rows live in the bundled emulator's memory and are loaded again from the seed on each start, so
 * nothing written through this server outlives close, unlike Google's service, which keeps its
 * tables.
 */
public class BigtableService implements AutoCloseable {

    private static final String INSTANCE_ADMIN = "google.bigtable.admin.v2.BigtableInstanceAdmin";

    private final JsonObject seed;
    private final EmulatorController emulator;
    private final ManagedChannel emulatorChannel;
    private final Server server;

    /**
     * Starts the emulator, loads the seed and serves TLS on the given port, with the key in the
     * PKCS12 file that javax.net.ssl.trustStore names (its password in trustStorePassword).
     */
    public BigtableService(Path seedFile, int port) throws Exception {
        try (Reader reader = Files.newBufferedReader(seedFile)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        }
        emulator = EmulatorController.createBundled();
        emulator.start();
        emulatorChannel = NettyChannelBuilder.forAddress(new InetSocketAddress(InetAddress.getLoopbackAddress(), emulator.getPort()))
            .usePlaintext().build();
        loadSeed();

        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of(System.getProperty("javax.net.ssl.trustStore")))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);

        server = NettyServerBuilder.forAddress(new InetSocketAddress(InetAddress.getLoopbackAddress(), port))
            .sslContext(GrpcSslContexts.configure(SslContextBuilder.forServer(keyManagers)).build())
            .addService(ServerServiceDefinition.builder(INSTANCE_ADMIN)
                .addMethod(unary("ListInstances", ListInstancesRequest.getDefaultInstance(), ListInstancesResponse.getDefaultInstance(), this::listInstances))
                .addMethod(unary("ListClusters", ListClustersRequest.getDefaultInstance(), ListClustersResponse.getDefaultInstance(), this::listClusters))
                .build())
            .fallbackHandlerRegistry(new EmulatorForwarder())
            .build()
            .start();
    }

    public static void main(String[] args) throws Exception {
        BigtableService service = new BigtableService(Path.of(args.length > 0 ? args[0] : "stubs/seed.json"),
            args.length > 1 ? Integer.parseInt(args[1]) : 443);
        Runtime.getRuntime().addShutdownHook(new Thread(service::close));
        System.out.println("Bigtable stand-in serving on port " + service.server.getPort() + " (Ctrl+C stops it)");
        service.server.awaitTermination();
    }

    @Override
    public void close() {
        server.shutdownNow();
        emulatorChannel.shutdownNow();
        emulator.stop();
    }

    /**
     * Tables, column families and rows go into the emulator through the real client.
     */
    private void loadSeed() throws Exception {
        String project = seed.get("project").getAsString();
        for (JsonElement instanceElement : seed.getAsJsonArray("instances")) {
            JsonObject instance = instanceElement.getAsJsonObject();
            String instanceId = instance.get("id").getAsString();
            try (BigtableTableAdminClient admin = BigtableTableAdminClient.create(BigtableTableAdminSettings
                    .newBuilderForEmulator(emulator.getPort()).setProjectId(project).setInstanceId(instanceId).build());
                 BigtableDataClient data = BigtableDataClient.create(BigtableDataSettings
                     .newBuilderForEmulator(emulator.getPort()).setProjectId(project).setInstanceId(instanceId).build())) {
                for (JsonElement tableElement : instance.getAsJsonArray("tables")) {
                    JsonObject table = tableElement.getAsJsonObject();
                    String tableId = table.get("id").getAsString();
                    CreateTableRequest request = CreateTableRequest.of(tableId);
                    table.getAsJsonArray("families").forEach(family -> request.addFamily(family.getAsString()));
                    admin.createTable(request);
                    // The emulator takes only whole-millisecond timestamps, given in microseconds.
                    long timestamp = System.currentTimeMillis() * 1000;
                    for (JsonElement rowElement : table.getAsJsonArray("rows")) {
                        JsonObject row = rowElement.getAsJsonObject();
                        RowMutation mutation = RowMutation.create(tableId, row.get("key").getAsString());
                        for (Map.Entry<String, JsonElement> cell : row.getAsJsonObject("cells").entrySet()) {
                            String[] column = cell.getKey().split(":", 2);
                            // A list holds the cell's versions, oldest first, a millisecond apart.
                            List<JsonElement> versions = cell.getValue().isJsonArray() ? cell.getValue().getAsJsonArray().asList() : List.of(cell.getValue());
                            for (int i = 0; i < versions.size(); i++) {
                                mutation.setCell(column[0], column[1], timestamp + i * 1000L, versions.get(i).getAsString());
                            }
                        }
                        data.mutateRow(mutation);
                    }
                }
            }
        }
    }

    /**
     * Every seed instance, under whichever project asks.
     */
    private ListInstancesResponse listInstances(ListInstancesRequest request) {
        // Google's service lists only the instances of the project named in the parent and can
        // return a next page token; here every seed instance is returned in one page under
        // whatever parent the request gives, and each one is always in READY state.
        ListInstancesResponse.Builder response = ListInstancesResponse.newBuilder();
        for (JsonElement element : seed.getAsJsonArray("instances")) {
            JsonObject instance = element.getAsJsonObject();
            response.addInstances(Instance.newBuilder()
                .setName(request.getParent() + "/instances/" + instance.get("id").getAsString())
                .setDisplayName(instance.get("displayName").getAsString())
                .setType(Instance.Type.valueOf(instance.get("type").getAsString()))
                .setState(Instance.State.READY));
        }
        return response.build();
    }

    /**
     * The clusters of the instance named in the parent, "projects/P/instances/I".
     */
    private ListClustersResponse listClusters(ListClustersRequest request) {
        String[] parent = request.getParent().split("/");
        ListClustersResponse.Builder response = ListClustersResponse.newBuilder();
        for (JsonElement element : seed.getAsJsonArray("instances")) {
            JsonObject instance = element.getAsJsonObject();
            // Google's service takes "-" as the instance to list the clusters of every instance in
            // the project; here "-" is compared as a plain id, so it matches no seed instance and
            // no clusters come back.
            if (!instance.get("id").getAsString().equals(parent[3])) {
                continue;
            }
            for (JsonElement clusterElement : instance.getAsJsonArray("clusters")) {
                JsonObject cluster = clusterElement.getAsJsonObject();
                // Each cluster is reported in READY state whatever the seed says, where Google's
                // service reports the cluster's actual state.
                response.addClusters(Cluster.newBuilder()
                    .setName(request.getParent() + "/clusters/" + cluster.get("id").getAsString())
                    .setLocation(parent[0] + "/" + parent[1] + "/locations/" + cluster.get("zone").getAsString())
                    .setServeNodes(cluster.get("serveNodes").getAsInt())
                    .setDefaultStorageType(StorageType.valueOf(cluster.get("storageType").getAsString()))
                    .setState(Cluster.State.READY));
            }
        }
        return response.build();
    }

    private static <REQ extends Message, RESP extends Message> ServerMethodDefinition<REQ, RESP> unary(
            String method, REQ requestType, RESP responseType, Function<REQ, RESP> handler) {
        MethodDescriptor<REQ, RESP> descriptor = MethodDescriptor.<REQ, RESP>newBuilder()
            .setType(MethodDescriptor.MethodType.UNARY)
            .setFullMethodName(MethodDescriptor.generateFullMethodName(INSTANCE_ADMIN, method))
            .setRequestMarshaller(ProtoUtils.marshaller(requestType))
            .setResponseMarshaller(ProtoUtils.marshaller(responseType))
            .build();
        return ServerMethodDefinition.create(descriptor, ServerCalls.asyncUnaryCall((request, responses) -> {
            responses.onNext(handler.apply(request));
            responses.onCompleted();
        }));
    }

    /**
     * Hands any other method to the emulator as raw bytes. Each call the client makes here sends
     * one request and takes any number of responses, so one server-streaming form serves unary and
     * streaming calls alike.
     */
    private class EmulatorForwarder extends HandlerRegistry {

        private final MethodDescriptor.Marshaller<byte[]> bytes = new MethodDescriptor.Marshaller<>() {
            @Override
            public InputStream stream(byte[] value) {
                return new ByteArrayInputStream(value);
            }

            @Override
            public byte[] parse(InputStream stream) {
                try {
                    return stream.readAllBytes();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        };

        @Override
        public ServerMethodDefinition<?, ?> lookupMethod(String methodName, String authority) {
            MethodDescriptor<byte[], byte[]> descriptor = MethodDescriptor.<byte[], byte[]>newBuilder()
                .setType(MethodDescriptor.MethodType.SERVER_STREAMING)
                .setFullMethodName(methodName)
                .setRequestMarshaller(bytes)
                .setResponseMarshaller(bytes)
                .build();
            return ServerMethodDefinition.create(descriptor, ServerCalls.asyncServerStreamingCall((request, responses) -> {
                ClientCall<byte[], byte[]> call = emulatorChannel.newCall(descriptor, CallOptions.DEFAULT);
                ((ServerCallStreamObserver<byte[]>) responses).setOnCancelHandler(() -> call.cancel("Cancelled by the client", null));
                ClientCalls.asyncServerStreamingCall(call, request, responses);
            }));
        }
    }
}
