// Stand-in for the maker's messaging library (not to be had): sends an RPC over the broker and
// completes with the reply read through the given Reads (see Broker).
package fr.aquasys.rabbitmq.api

import play.api.libs.json.{Json, Reads}

import scala.concurrent.{Future, Promise}
import scala.util.Try

trait Producer {
  def sendRPC[T](routingKey: String, message: String)(implicit reads: Reads[T]): Future[T] = {
    val promise = Promise[T]()
    Broker.call(routingKey, message)(reply => promise.complete(Try(Json.parse(reply).as[T])))
    promise.future
  }
}
