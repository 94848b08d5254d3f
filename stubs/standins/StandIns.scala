// Starts the stand-ins for the services that the user jobs call (not to be had): contacts, units and
// network links over the broker, and the password-reset endpoint on localhost.
// Arguments: the data file of SiteService, then the password-reset port (default 9100).
package standins

object StandIns {
  def main(args: Array[String]): Unit = {
    new ContactService
    new SiteService(args(0))
    val port = args.lift(1).map(_.toInt).getOrElse(9100)
    PasswordResetServer.start(port)
    println(s"Stand-ins serving; USER_HOST=localhost:$port")
  }
}
