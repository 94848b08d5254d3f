// Example: sends one RPC message to the service over the broker and prints the reply.
// java -cp "target/classes:$(cat target/classpath.txt)" examples/SendRpc.java user.read '{"login":"admin"}'
import com.rabbitmq.client.*;

public class SendRpc {
    public static void main(String[] args) throws Exception {
        ConnectionFactory factory = new ConnectionFactory();
        factory.setHost(System.getenv().getOrDefault("RABBITMQ_HOST", "localhost"));
        try (Connection connection = factory.newConnection(); Channel channel = connection.createChannel()) {
            RpcClient client = new RpcClient(new RpcClientParams().channel(channel).exchange("rpc").routingKey(args[0]).timeout(30000));
            System.out.println(client.stringCall(args[1]));
        }
    }
}
