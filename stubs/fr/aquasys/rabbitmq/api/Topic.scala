// Stand-in for the maker's messaging library (not to be had): once created, hands every message
// published on the topic exchange that initTopic names to its handler (see Broker).
package fr.aquasys.rabbitmq.api

import play.api.libs.json.JsValue

trait Topic {
  def initTopic(): (String, (String, JsValue) => Unit)

  initTopic() match {
    case (exchange, handler) => Broker.serveTopic(exchange, handler)
  }
}
