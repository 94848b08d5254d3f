/*
 * Tests the habilitation and station routes through call from TestService, using JSON messages for
 * the login bob. The tests check that an update replaces a user's whole list and that duplicate
 * stations are dropped. They also check which sites a user may see for each type, and how units
 * and networks expand into linked stations. Each test starts with reset.
 */
package service

import constants.HabilitationConstants
import dao.itf.UserDao
import fr.aquasys.rabbitmq.api.constant.ApplicationHabilitationRouting.HABILITATION_ALL_READ
import fr.aquasys.rabbitmq.api.constant.UserRouting._
import model.User
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.{BeforeEach, Test}
import play.api.libs.json.{JsValue, Json}
import service.TestService._

class HabilitationStationJobsTest {
  @BeforeEach def clean(): Unit = reset()

  private def habilitations(login: String, names: String*): JsValue =
    // Every habilitation entry repeats the owning login, because userHabilitationsReads needs it
    // inside data.
    call(USER_HABILITATION_UPDATE, Json.obj("login" -> login, "data" -> names.map(name => Json.obj("login" -> login, "habilitation" -> name))))

  private def station(code: String, mode: String) =
    Json.obj("login" -> "bob", "stationType" -> "piezometry", "stationCode" -> code, "selectedMode" -> mode)

  @Test def habilitationsAreReplacedAndRead(): Unit = {
    // Both counts equal the number of names sent, two here. After the next update only QUALITO_ALL
    // remains, so the old list is replaced rather than merged.
    assertEquals(Json.obj("insert" -> 2, "update" -> 2), habilitations("bob", "PIEZO_ALL", "HYDRO_ALL"))
    habilitations("bob", "QUALITO_ALL")
    assertEquals(Json.arr(Json.obj("login" -> "bob", "habilitation" -> "QUALITO_ALL")), call(USER_HABILITATION_READ, Json.obj("login" -> "bob")))
    assertEquals(Json.toJson(HabilitationConstants.getAll()), call(HABILITATION_ALL_READ, Json.obj()))
    assertEquals(Json.obj("error" -> 400), call(USER_HABILITATION_READ, Json.obj()))
    assertEquals(Json.obj("error" -> 400), call(USER_HABILITATION_UPDATE, Json.obj("login" -> "bob")))
  }

  @Test def stationsAreReplacedWithoutDuplicates(): Unit = {
    call(USER_STATION_UPDATE, Json.obj("login" -> "bob", "data" -> Json.arr(station("1", "SINGLE"))))
    val update = Json.obj("login" -> "bob", "data" -> Json.arr(station("12", "SINGLE"), station("12", "ALL"), station("13", "SINGLE")))
    // Three stations are counted, yet only two rows remain. Station 12 appears twice and the first
    // entry, in mode SINGLE, is kept; the earlier station 1 is gone.
    assertEquals(Json.obj("insert" -> 3, "update" -> 3), call(USER_STATION_UPDATE, update))
    assertEquals(Json.arr(station("12", "SINGLE"), station("13", "SINGLE")), call(USER_STATION_READ, Json.obj("login" -> "bob")))
    assertEquals(Json.obj("error" -> 400), call(USER_STATION_READ, Json.obj()))
    assertEquals(Json.obj("error" -> 400), call(USER_STATION_UPDATE, Json.obj("login" -> "bob")))
  }

  @Test def availableSitesFollowAdministrationAndHabilitations(): Unit = {
    val users = instance[UserDao]
    users.create(User("admin", isAdmin = Some("1")))
    users.create(User("bob"))
    def available(login: String, stationType: String) = call(USER_SITE_AVAILABLE, Json.obj("login" -> login, "stationType" -> stationType))
    assertEquals(Json.arr("ALL"), available("admin", "piezometry"))
    assertEquals(Json.arr("FORBIDEN"), available("eve", "piezometry"))
    habilitations("bob", "PIEZO_FORBIDEN", "PIEZO_ALL", "QUALITO_ALL")
    call(USER_STATION_UPDATE, Json.obj("login" -> "bob", "data" -> Json.arr(station("12", "SINGLE"))))
    // With PIEZO_FORBIDEN among the habilitations, piezometry stays FORBIDEN even though PIEZO_ALL
    // and station 12 are present. Quality gives ALL, hydrometry with no habilitation gives an
    // empty list, and an unknown type gives FORBIDEN.
    assertEquals(Json.arr("FORBIDEN"), available("bob", "piezometry"))
    assertEquals(Json.arr("ALL"), available("bob", "quality"))
    assertEquals(Json.arr(), available("bob", "hydrometry"))
    assertEquals(Json.arr("FORBIDEN"), available("bob", "unknown"))
    habilitations("bob", "QUALITO_ALL")
    // Once only QUALITO_ALL remains, piezometry falls back to the codes of the user's stations of
    // that type.
    assertEquals(Json.arr("12"), available("bob", "piezometry"))
    assertEquals(Json.obj("error" -> 400), call(USER_SITE_AVAILABLE, Json.obj("login" -> "bob")))
  }

  private def stationOf(stationType: String, code: String, mode: String) =
    Json.obj("login" -> "bob", "stationType" -> stationType, "stationCode" -> code, "selectedMode" -> mode)

  @Test def aUnitBringsItsAssociatedSitesAsSingleStations(): Unit = {
    standIns
    val units = Json.arr(stationOf("productionUnit", "1", "ALL"), stationOf("distributionUnit", "2", "ALL"),
      stationOf("productionUnit", "9", "ALL"), stationOf("hydrometry", "40", "ALL"))
    // The counts cover only the four entries sent; the linked sites added afterwards are not
    // counted.
    assertEquals(Json.obj("insert" -> 4, "update" -> 4), call(USER_STATION_UPDATE, Json.obj("login" -> "bob", "data" -> units)))
    // The four entries are stored as sent and followed by three linked sites in mode SINGLE.
    assertEquals(units ++ Json.arr(stationOf("piezometry", "12", "SINGLE"), stationOf("quality", "30", "SINGLE"), stationOf("piezometry", "41", "SINGLE")),
      call(USER_STATION_READ, Json.obj("login" -> "bob")))
  }

  @Test def networkAndUnitHabilitationsGiveTheLinkedStations(): Unit = {
    standIns
    val kept = stationOf("hydrometry", "40", "SINGLE")
    call(USER_STATION_UPDATE, Json.obj("login" -> "bob", "data" -> Json.arr(kept, stationOf("piezometry", "99", "PIEZO_NETWORK"),
      stationOf("piezometry", "98", "PRODUCTION"), stationOf("piezometry", "97", "DISTRIBUTION"))))
    habilitations("bob", "PIEZO_NETWORK_5", "QUALITO_NETWORK_7", "PIEZO_ALL", "PRODUCTION_1", "DISTRIBUTION_2")
    val expected = Json.arr(kept, stationOf("piezometry", "12", "PIEZO_NETWORK"), stationOf("piezometry", "13", "PIEZO_NETWORK"),
      stationOf("quality", "30", "QUALITO_NETWORK"), stationOf("piezometry", "12", "PRODUCTION"), stationOf("quality", "30", "PRODUCTION"),
      stationOf("piezometry", "41", "DISTRIBUTION"))
    // Running the check twice gives the same count of 6 and the same rows. The manually added
    // station 40 is kept, while the old network, production and distribution entries are replaced.
    // Station 12 appears once for each mode.
    for (_ <- 1 to 2) {
      assertEquals(Json.obj("insert" -> 6), call(USER_CHECK_ALLOW_SITES, Json.obj("login" -> "bob")))
      assertEquals(expected, call(USER_STATION_READ, Json.obj("login" -> "bob")))
    }
    assertEquals(Json.obj("error" -> 400), call(USER_CHECK_ALLOW_SITES, Json.obj()))
  }
}
