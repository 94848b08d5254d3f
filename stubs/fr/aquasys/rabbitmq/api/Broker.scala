// Stand-in for the maker's messaging library (not to be had): the broker connection that RPC, Topic
// and Producer share, on the served RabbitMQ Java client. Host, port and credentials come from the
// settings rabbitmq.host, rabbitmq.port, rabbitmq.username and rabbitmq.password (default: this
// machine, guest/guest).
package fr.aquasys.rabbitmq.api

import java.nio.charset.StandardCharsets.UTF_8
import java.util.UUID
import java.util.concurrent.{ConcurrentHashMap, Executors}

import com.rabbitmq.client.AMQP.BasicProperties
import com.rabbitmq.client._
import com.typesafe.config.ConfigFactory
import play.api.libs.json.{JsValue, Json}

import scala.util.control.NonFatal

object Broker {
  /** The direct exchange on which every service's RPC queue is bound. */
  val RPC_EXCHANGE = "rpc"

  private val replyQueue = "amq.rabbitmq.reply-to"

  lazy val connection: Connection = {
    val config = ConfigFactory.load()
    val factory = new ConnectionFactory()
    factory.setHost(config.getString("rabbitmq.host"))
    factory.setPort(config.getInt("rabbitmq.port"))
    factory.setUsername(config.getString("rabbitmq.username"))
    factory.setPassword(config.getString("rabbitmq.password"))
    // one thread per busy consumer, so that a handler that waits for another RPC blocks no other
    factory.newConnection(Executors.newCachedThreadPool())
  }

  /** Declares the queue on the exchange, binds each routing key and answers each message. */
  def serveRPC(queue: String, exchange: String, routes: Seq[(JsValue => String, String, Option[Class[_]])]): Unit = {
    val channel = connection.createChannel()
    channel.exchangeDeclare(exchange, BuiltinExchangeType.DIRECT, true)
    channel.queueDeclare(queue, false, false, false, null)
    routes.foreach(route => channel.queueBind(queue, exchange, route._2))
    val handlers = routes.map(route => route._2 -> route._1).toMap
    channel.basicConsume(queue, false, new DefaultConsumer(channel) {
      override def handleDelivery(tag: String, envelope: Envelope, properties: BasicProperties, body: Array[Byte]): Unit = {
        val reply = try handlers(envelope.getRoutingKey)(Json.parse(body)) catch {
          case NonFatal(e) =>
            LogUtil.error(s"Error on ${envelope.getRoutingKey} : $e")
            Json.obj("error" -> 500).toString
        }
        if (properties.getReplyTo != null) {
          val replyProperties = new BasicProperties.Builder().correlationId(properties.getCorrelationId).build()
          channel.basicPublish("", properties.getReplyTo, replyProperties, reply.getBytes(UTF_8))
        }
        channel.basicAck(envelope.getDeliveryTag, false)
      }
    })
  }

  /** Binds a queue to the topic exchange and hands each message on with its routing key. */
  def serveTopic(exchange: String, handler: (String, JsValue) => Unit): Unit = {
    val channel = connection.createChannel()
    channel.exchangeDeclare(exchange, BuiltinExchangeType.TOPIC, true)
    val queue = exchange + ".consumer"
    channel.queueDeclare(queue, false, false, false, null)
    channel.queueBind(queue, exchange, "#")
    channel.basicConsume(queue, false, new DefaultConsumer(channel) {
      override def handleDelivery(tag: String, envelope: Envelope, properties: BasicProperties, body: Array[Byte]): Unit = {
        try handler(envelope.getRoutingKey, Json.parse(body)) catch {
          case NonFatal(e) => LogUtil.error(s"Error on ${envelope.getRoutingKey} : $e")
        }
        channel.basicAck(envelope.getDeliveryTag, false)
      }
    })
  }

  private val waiting = new ConcurrentHashMap[String, String => Unit]()

  private lazy val callChannel: Channel = {
    val channel = connection.createChannel()
    channel.basicConsume(replyQueue, true, new DefaultConsumer(channel) {
      override def handleDelivery(tag: String, envelope: Envelope, properties: BasicProperties, body: Array[Byte]): Unit =
        Option(waiting.remove(properties.getCorrelationId)).foreach(_(new String(body, UTF_8)))
    })
    channel
  }

  /** Publishes the message on the RPC exchange and hands its reply to onReply. */
  def call(routingKey: String, message: String)(onReply: String => Unit): Unit = {
    val correlationId = UUID.randomUUID().toString
    val properties = new BasicProperties.Builder().correlationId(correlationId).replyTo(replyQueue).build()
    waiting.put(correlationId, onReply)
    callChannel.synchronized {
      callChannel.basicPublish(RPC_EXCHANGE, routingKey, properties, message.getBytes(UTF_8))
    }
  }
}
