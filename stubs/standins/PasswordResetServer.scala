// Stand-in for the password-reset web endpoint (not to be had): an HTTP server on this machine that
// answers POST /initPassword with 200 when the JSON body holds a login, 400 when it does not.
package standins

import java.net.InetSocketAddress

import com.sun.net.httpserver.{HttpExchange, HttpServer}
import play.api.libs.json.Json

import scala.util.Try

object PasswordResetServer {
  def start(port: Int): HttpServer = {
    val server = HttpServer.create(new InetSocketAddress("localhost", port), 0)
    server.createContext("/initPassword", (exchange: HttpExchange) => {
      val login = Try((Json.parse(exchange.getRequestBody.readAllBytes()) \ "login").as[String]).toOption
      val status = if (exchange.getRequestMethod != "POST") 405 else if (login.exists(_.nonEmpty)) 200 else 400
      exchange.sendResponseHeaders(status, -1)
      exchange.close()
    })
    server.start()
    server
  }
}
