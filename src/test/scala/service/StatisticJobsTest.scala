/*
 * Tests the statistic routes for the user, usage, station and CMS families by publishing events on
 * the topic and reading them back through call. Each pair of routes is exercised in turn after a
 * reset, and each family's ids are expected to start at 1.
 */
package service

import fr.aquasys.rabbitmq.api.constant.ApplicationStatisticRouting._
import fr.aquasys.rabbitmq.api.constant.UserRouting._
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.{BeforeEach, Test}
import play.api.libs.json.{JsArray, Json}
import service.TestService._

class StatisticJobsTest {
  @BeforeEach def clean(): Unit = reset()

  private def event(login: String, value: String) = Json.obj("login" -> login, "module" -> "app", "value" -> value)

  @Test def eachTopicWriteIsReadBackByItsLogin(): Unit = {
    Seq(STATISTIC_USER_CREATE -> STATISTIC_USER_READ, STATISTIC_USAGE_CREATE -> STATISTIC_USAGE_READ,
      STATISTIC_STATION_CREATE -> STATISTIC_STATION_READ, STATISTIC_CMS_CREATE -> STATISTIC_CMS_READ).foreach { case (create, read) =>
      publish(create, event("bob", "v1"))
      publish(create, event("bob", "v2"))
      val stats = call(read, Json.obj("login" -> "bob")).as[JsArray].value
      // The route is passed as the assertion message, so a failure names the family.
      assertEquals(Seq("v1", "v2"), stats.map(s => (s \ "value").as[String]), read)
      assertEquals(Seq(1, 2), stats.map(s => (s \ "id").as[Int]), read)
    }
  }

  @Test def simultaneousWritesEachGetTheirOwnId(): Unit =
    Seq(STATISTIC_USER_CREATE -> STATISTIC_USER_READ, STATISTIC_USAGE_CREATE -> STATISTIC_USAGE_READ,
      STATISTIC_STATION_CREATE -> STATISTIC_STATION_READ, STATISTIC_CMS_CREATE -> STATISTIC_CMS_READ).foreach { case (create, read) =>
      // Eight concurrent publishes per family must produce the ids 1 to 8, each exactly once. The
      // ids are compared as sets because arrival order varies.
      atOnce(8)(i => publish(create, event("bob", "v" + i)))
      assertEquals((1 to 8).toSet, call(read, Json.obj("login" -> "bob")).as[JsArray].value.map(s => (s \ "id").as[Int]).toSet, read)
    }

  @Test def serviceAccountsWriteNoStatistic(): Unit = {
    // Neither the event from import_service_2 nor the one without a module is stored, so the all
    // read stays empty.
    publish(STATISTIC_USAGE_CREATE, event("import_service_2", "v"))
    publish(STATISTIC_USAGE_CREATE, Json.obj("login" -> "bob"))
    assertEquals(Json.arr(), call(STATISTIC_USAGE_ALL_READ, Json.obj()))
  }

  @Test def allReadsReturnEveryLogin(): Unit = {
    Seq(STATISTIC_USER_CREATE -> STATISTIC_USER_ALL_READ, STATISTIC_USAGE_CREATE -> STATISTIC_USAGE_ALL_READ,
      STATISTIC_STATION_CREATE -> STATISTIC_STATION_ALL_READ, STATISTIC_CMS_CREATE -> STATISTIC_CMS_ALL_READ).foreach { case (create, read) =>
      publish(create, event("bob", "v"))
      publish(create, event("eve", "v"))
      // The all read lists both logins, in write order.
      assertEquals(Seq("bob", "eve"), call(read, Json.obj()).as[JsArray].value.map(s => (s \ "login").as[String]), read)
    }
  }

  @Test def readWithoutLoginAnswers500(): Unit =
    // A read keyed by user instead of login answers 500, not 400.
    assertEquals(Json.obj("error" -> 500), call(STATISTIC_CMS_READ, Json.obj("user" -> "bob")))

  @Test def cguDateIsTheLatestTermsOfUseEvent(): Unit = {
    // With no terms-of-use event, the date is JSON null.
    assertEquals(Json.parse("""{"date":null}"""), call(USER_CGU_DATE_READ, Json.obj("login" -> "bob")))
    publish(STATISTIC_USER_CREATE, event("bob", "LOGIN"))
    publish(STATISTIC_USER_CREATE, event("bob", "CGU"))
    val stored = call(STATISTIC_USER_READ, Json.obj("login" -> "bob")).as[JsArray].value.last
    val date = (call(USER_CGU_DATE_READ, Json.obj("login" -> "bob")) \ "date").as[String]
    // The dates are compared as milliseconds, because the date text and the stored date need not
    // share a format or zone.
    assertEquals(org.joda.time.DateTime.parse((stored \ "statisticDate").as[String]).getMillis, org.joda.time.DateTime.parse(date).getMillis)
  }

  @Test def keyFiguresCountUsersAndLogins(): Unit = {
    val users = instance[dao.itf.UserDao]
    users.create(model.User("bob"))
    users.create(model.User("eve"))
    assertEquals(Json.arr(Json.obj("value" -> "2", "title" -> "users")), call(USER_KEYFIGURES_ALL_READ, Json.obj()))

    val none = call(USER_KEYFIGURES, Json.obj("login" -> "bob"))
    // With no events, bob has 0 accesses and an empty last connection.
    assertEquals(Json.arr(Json.obj("value" -> "0", "title" -> "nbAccess"), Json.obj("value" -> "", "title" -> "lastConnection")), none)
    publish(STATISTIC_USER_CREATE, event("bob", "LOGIN"))
    publish(STATISTIC_USER_CREATE, event("bob", "CGU"))
    publish(STATISTIC_USER_CREATE, event("bob", "LOGIN"))
    val figures = call(USER_KEYFIGURES, Json.obj("login" -> "bob")).as[JsArray].value
    // Two LOGIN events give 2, and the CGU event between them is not counted. The last connection
    // has the form two digits, two digits, four digits, then hours and minutes.
    assertEquals("2", (figures.head \ "value").as[String])
    assertTrue((figures(1) \ "value").as[String].matches("\\d{2}/\\d{2}/\\d{4} \\d{2}:\\d{2}"))
    // Without a login, the key figures route answers 500.
    assertEquals(Json.obj("error" -> 500), call(USER_KEYFIGURES, Json.obj()))
  }
}
