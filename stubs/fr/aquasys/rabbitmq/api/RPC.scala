// Stand-in for the maker's messaging library (not to be had): once created, serves the routing keys
// that initRPC lists over the broker (see Broker).
package fr.aquasys.rabbitmq.api

import play.api.libs.json.JsValue

trait RPC {
  def initRPC(): (String, String, Seq[(JsValue => String, String, Option[Class[_]])])

  initRPC() match {
    case (queue, exchange, routes) => Broker.serveRPC(queue, exchange, routes)
  }
}
