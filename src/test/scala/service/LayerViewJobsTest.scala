/*
 * Tests the layer and view routes through call against the test database. Layers come from rows
 * inserted directly into carto_couches_liens. Views are written with USER_VIEW_UPDATE and
 * USER_VIEW_GENERIC_UPDATE and then read back.
 */
package service

import anorm._
import fr.aquasys.rabbitmq.api.constant.UserRouting._
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.{BeforeEach, Test}
import play.api.libs.json.{JsArray, Json}
import service.TestService._

class LayerViewJobsTest {
  @BeforeEach def clean(): Unit = reset()

  @Test def aThemeIsAssignedToUsersWithEachOfItsLayers(): Unit = {
    database.withConnection { implicit c =>
      Seq(10, 11).foreach(layer => SQL"INSERT INTO carto_couches_liens (idtheme, idcouche) VALUES (1, $layer)".executeUpdate())
    }
    val assign = Json.obj("themeId" -> 1, "logins" -> Json.arr("bob", "eve"), "login" -> "admin")
    // Theme 1 links two layers, so two logins give 4 inserts and bob alone gives 2. Bob's read
    // still shows one row per layer, each visible and tagged with theme 1.
    assertEquals(Json.obj("insert" -> 4), call(USER_THEME_ASSIGN, assign))
    assertEquals(Json.obj("insert" -> 2), call(USER_THEME_ASSIGN, assign + ("logins" -> Json.arr("bob"))))
    val bobs = call(USER_LAYER_READ, Json.obj("login" -> "admin", "user" -> "bob")).as[JsArray].value
    assertEquals(Seq(10, 11), bobs.map(l => (l \ "layerId").as[Int]).sorted)
    assertTrue(bobs.forall(l => (l \ "visibility").as[Boolean] && (l \ "themeId").as[Int] == 1))
    assertEquals(2, call(USER_LAYER_ALL_READ, Json.obj("login" -> "admin")).as[JsArray].value.size)
    // A message missing logins, user or login is answered with 400.
    assertEquals(Json.obj("error" -> 400), call(USER_THEME_ASSIGN, Json.obj("themeId" -> 1)))
    assertEquals(Json.obj("error" -> 400), call(USER_LAYER_READ, Json.obj("login" -> "admin")))
    assertEquals(Json.obj("error" -> 400), call(USER_LAYER_ALL_READ, Json.obj()))
  }

  @Test def updateChangesThePanelsTheUserHasAndAddsTheOthers(): Unit = {
    val map = Json.obj("module" -> "home", "panel" -> "map", "visible" -> true)
    // bob has no panels yet, so map is inserted. The next call updates map and inserts news, whose
    // missing module is accepted.
    assertEquals(Json.obj("update" -> 0, "insert" -> 1), call(USER_VIEW_UPDATE, Json.obj("user" -> "bob", "data" -> Json.arr(map))))
    val both = Json.arr(map + ("visible" -> Json.toJson(false)), Json.obj("panel" -> "news", "visible" -> true))
    assertEquals(Json.obj("update" -> 1, "insert" -> 1), call(USER_VIEW_UPDATE, Json.obj("user" -> "bob", "data" -> both)))
    // The read shows only panel and visible, in this order, and another user sees none of bob's
    // panels.
    assertEquals(Json.arr(Json.obj("panel" -> "map", "visible" -> false), Json.obj("panel" -> "news", "visible" -> true)),
      call(USER_VIEW_READ, Json.obj("user" -> "bob")))
    assertEquals(Json.arr(), call(USER_VIEW_READ, Json.obj("user" -> "eve")))
    assertEquals(Json.obj("error" -> 400), call(USER_VIEW_UPDATE, Json.obj("user" -> "bob")))
  }

  @Test def genericViewsAreTheOnesWithoutLogin(): Unit = {
    database.withConnection { implicit c =>
      // A row with a NULL login is a generic view.
      SQL"INSERT INTO utilisateurs_vues (login, module, panneau, visible) VALUES (NULL, 'home', 'map', true)".executeUpdate()
    }
    call(USER_VIEW_UPDATE, Json.obj("user" -> "bob", "data" -> Json.arr(Json.obj("panel" -> "map", "visible" -> true))))
    // Updating the generic map panel changes only the generic row; bob's own map panel stays
    // visible.
    assertEquals(Json.obj("status" -> 200), call(USER_VIEW_GENERIC_UPDATE, Json.obj("panel" -> "map", "visible" -> false)))
    assertEquals(Json.arr(Json.obj("panel" -> "map", "visible" -> false)), call(USER_VIEW_GENERIC_READ, Json.obj("user" -> "bob")))
    assertEquals(Json.arr(Json.obj("panel" -> "map", "visible" -> true)), call(USER_VIEW_READ, Json.obj("user" -> "bob")))
    assertEquals(Json.obj("error" -> 400), call(USER_VIEW_GENERIC_UPDATE, Json.obj("panel" -> "map")))
  }
}
