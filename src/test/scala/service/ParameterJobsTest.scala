/*
 * Tests user parameters and application parameters through call. values turns the read answer into
 * a map from name to value, with a missing value mapped to an empty string, so stored values can
 * be compared with the defaults.
 */
package service

import fr.aquasys.rabbitmq.api.constant.UserRouting._
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.{BeforeEach, Test}
import play.api.libs.json.{JsArray, JsValue, Json}
import service.TestService._

class ParameterJobsTest {
  @BeforeEach def clean(): Unit = reset()

  private def parameter(name: String, value: String) = Json.obj("login" -> "bob", "parameter" -> name, "value" -> value)

  private def values(login: String): Map[String, String] =
    call(USER_PARAMETERS_READ, Json.obj("login" -> login)).as[JsArray].value
      .map(p => (p \ "parameter").as[String] -> (p \ "value").asOpt[String].getOrElse("")).toMap

  @Test def aParameterIsCreatedOnceUpdatedAndDeleted(): Unit = {
    assertEquals(Json.obj("update" -> 0, "insert" -> 1), call(USER_PARAMETER_CREATE, parameter("theme", "dark")))
    // Creating a parameter that already exists answers 401. Updating or deleting one that does not
    // exist answers 404.
    assertEquals(Json.obj("error" -> 401), call(USER_PARAMETER_CREATE, parameter("theme", "light")))
    assertEquals(Json.obj("update" -> 1, "insert" -> 0), call(USER_PARAMETER_UPDATE, parameter("theme", "light")))
    assertEquals("light", values("bob")("theme"))
    assertEquals(Json.obj("error" -> 404), call(USER_PARAMETER_UPDATE, parameter("other", "x")))
    assertEquals(Json.obj("update" -> 1, "insert" -> 0), call(USER_PARAMETER_DELETE, Json.obj("login" -> "bob", "parameter" -> "theme")))
    assertEquals(Json.obj("error" -> 404), call(USER_PARAMETER_DELETE, Json.obj("login" -> "bob", "parameter" -> "theme")))
    assertEquals(Json.obj("error" -> 400), call(USER_PARAMETER_CREATE, Json.obj("login" -> "bob")))
  }

  @Test def storedValuesOverrideDefaultsUnlessEmpty(): Unit = {
    call(USER_PARAMETER_CREATE, parameter("language", "en"))
    call(USER_PARAMETER_CREATE, parameter("homePage", ""))
    call(USER_PARAMETER_CREATE, parameter("theme", "dark"))
    // A stored value replaces the default unless it is empty, so homePage stays dashboard.
    // Parameters with no default, such as theme, are added. A user with nothing stored gets the
    // four defaults.
    assertEquals(Map("language" -> "en", "homePage" -> "dashboard", "theme" -> "dark", "passwordPolicy" -> "", "mapZoom" -> "8"), values("bob"))
    assertEquals(Map("language" -> "fr", "homePage" -> "dashboard", "passwordPolicy" -> "", "mapZoom" -> "8"), values("eve"))
    // The read needs a login field; a user field is not accepted.
    assertEquals(Json.obj("error" -> 400), call(USER_PARAMETERS_READ, Json.obj("user" -> "bob")))
  }

  @Test def allUpdateReplacesTheParametersButThePasswordPolicy(): Unit = {
    call(USER_PARAMETER_CREATE, parameter("theme", "dark"))
    val data = Json.arr(Json.obj("login" -> "bob", "parameter" -> "folder", "value" -> "c:\\data"),
      Json.obj("login" -> "bob", "parameter" -> "passwordPolicy", "value" -> "strict"))
    // The update replaces the whole list. Both counts equal the two entries sent, and theme, which
    // was not sent, is gone.
    assertEquals(Json.obj("insert" -> 2, "update" -> 2), call(USER_PARAMETER_ALL_UPDATE, Json.obj("login" -> "bob", "data" -> data)))
    val stored = values("bob")
    // Backslashes are stored as forward slashes. The Scala literal c:\\data is the text c:\data,
    // which is read back as c:/data.
    assertEquals(Some("c:/data"), stored.get("folder"))
    assertEquals(None, stored.get("theme"))
    // The passwordPolicy sent as strict is not stored, so the read shows its empty default.
    assertEquals(Some(""), stored.get("passwordPolicy"))
    assertEquals(Json.obj("insert" -> 1, "update" -> 1), call(USER_PARAMETER_ALL_UPDATE, Json.obj("login" -> "bob", "data" -> Json.arr(data.value(1)))))
    // Sending only passwordPolicy leaves bob with no values of his own, so he reads the same
    // defaults as eve.
    assertEquals(values("eve"), values("bob"))
    assertEquals(Json.obj("error" -> 400), call(USER_PARAMETER_ALL_UPDATE, Json.obj("login" -> "bob")))
  }

  @Test def aMissingApplicationParameterIsCreatedWithItsDefault(): Unit = {
    val language = Json.obj("module" -> "user", "parameter" -> "language")
    // Reading a known application parameter answers with its default value; an unknown one comes
    // back without a value.
    assertEquals(Json.obj("module" -> "user", "parameter" -> "language", "value" -> "fr"), call(SIEAU_PARAMETER_READ, language))
    assertEquals(Json.obj("module" -> "user", "parameter" -> "unknown"), call(SIEAU_PARAMETER_READ, Json.obj("module" -> "user", "parameter" -> "unknown")))
    assertEquals(Json.obj("update" -> 1), call(SIEAU_PARAMETER_UPDATE, language + ("value" -> Json.toJson("en"))))
    assertEquals("en", (call(SIEAU_PARAMETER_READ, language) \ "value").as[String])
    // After these reads and the update, two application parameters are listed.
    assertEquals(2, call(SIEAU_PARAMETER_ALL_READ, Json.obj()).as[JsArray].value.size)
    assertEquals(Json.obj("error" -> 400), call(SIEAU_PARAMETER_READ, Json.obj("module" -> "user")))
    assertEquals(Json.obj("error" -> 400), call(SIEAU_PARAMETER_UPDATE, Json.obj("module" -> "user")))
  }
}
