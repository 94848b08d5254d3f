package service

import controllers.MainController
import play.api.Application
import play.api.db.Database
import play.api.inject.guice.GuiceApplicationBuilder
import play.api.libs.json.{JsValue, Json}

import scala.reflect.ClassTag

/**
 * The application as it starts, once for all tests, on the database and broker of this machine.
 * Jobs are called through the handlers that MainController.initRPC registers for their keys.
 */
object TestService {
  lazy val app: Application = new GuiceApplicationBuilder().build()
  lazy val main: MainController = instance[MainController]
  lazy val routes: Map[String, JsValue => String] = main.initRPC()._3.map(route => route._2 -> route._1).toMap
  lazy val database: Database = instance[Database]

  /** The stand-ins of the services that the user jobs call, with the units and links of sites.json. */
  lazy val standIns: Unit = {
    new standins.ContactService
    new standins.SiteService(getClass.getResource("/sites.json").getPath)
    standins.PasswordResetServer.start(sys.env("USER_HOST").split(":").last.toInt)
  }

  def instance[T: ClassTag]: T = app.injector.instanceOf[T]

  def call(key: String, message: JsValue): JsValue = Json.parse(routes(key)(message))

  def publish(key: String, message: JsValue): Unit = main.initTopic()._2(key, message)

  /** Runs job(1) to job(n) at the same time, each on its own thread, and returns their results. */
  def atOnce[T](n: Int)(job: Int => T): Seq[T] = {
    val pool = java.util.concurrent.Executors.newFixedThreadPool(n)
    val start = new java.util.concurrent.CountDownLatch(1)
    val results = (1 to n).map(i => pool.submit(new java.util.concurrent.Callable[T] { def call(): T = { start.await(); job(i) } }))
    start.countDown()
    try results.map(_.get) finally pool.shutdown()
  }

  private val tables = Seq("utilisateurs", "utilisateurs_habilitations", "utilisateurs_favoris", "utilisateurs_listes",
    "utilisateurs_parametres", "utilisateurs_stations", "utilisateurs_vues", "utilisateurs_carto", "carto_couches_liens",
    "statistiques_utilisateurs", "statistiques_usages", "statistiques_stations", "statistiques_cms", "parametres_sieau")

  def reset(): Unit = database.withConnection(_.createStatement().execute("TRUNCATE " + tables.mkString(", ")))
}
