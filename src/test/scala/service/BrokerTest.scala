/*
 * Exercises the service end to end over the broker, with a request-reply call on a user route and
 * a publish on the user topic whose result is read back. Each test first calls reset and then main
 * from TestService.
 */
package service

import dao.itf.UserDao
import fr.aquasys.rabbitmq.api.constant.ApplicationStatisticRouting._
import fr.aquasys.rabbitmq.api.constant.UserRouting._
import fr.aquasys.rabbitmq.api.{Broker, Producer}
import model.User
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.{BeforeEach, Test}
import play.api.libs.json.{JsArray, JsValue, Json}
import service.TestService._

import scala.concurrent.Await
import scala.concurrent.duration._

/**
 * The service as its callers reach it: over the RabbitMQ broker.
 */
class BrokerTest extends Producer {
  @BeforeEach def clean(): Unit = {
    reset()
    main
  }

  /**
   * Blocks for up to 30 seconds on the reply; a service that does not answer fails the test with a
   * timeout.
   */
  private def send(key: String, message: JsValue): JsValue = Await.result(sendRPC[JsValue](key, message.toString), 30.seconds)

  @Test def aMessageSentOverTheBrokerIsAnswered(): Unit = {
    instance[UserDao].create(User("bob", isAdmin = Some("0")))
    assertEquals(Json.obj("login" -> "bob", "isAdmin" -> "0"), send(USER_READ, Json.obj("login" -> "bob")))
    assertEquals(Json.obj("error" -> 400), send(USER_READ, Json.obj()))
  }

  @Test def aStatisticPublishedOnTheTopicIsStored(): Unit = {
    val channel = Broker.connection.createChannel()
    channel.basicPublish(USER_TOPIC, STATISTIC_USAGE_CREATE, null, Json.obj("login" -> "bob", "module" -> "map", "value" -> "zoom").toString.getBytes("UTF-8"))
    channel.close()
    val deadline = 10.seconds.fromNow
    def read = send(STATISTIC_USAGE_READ, Json.obj("login" -> "bob")).as[JsArray].value
    // The topic write is asynchronous, so the test polls every 100 ms for up to 10 seconds before
    // comparing.
    while (read.isEmpty && deadline.hasTimeLeft()) Thread.sleep(100)
    assertEquals(Seq("zoom"), read.map(s => (s \ "value").as[String]))
  }
}
