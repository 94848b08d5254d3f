package service

import constants.HabilitationConstants
import dao.itf.{UserDao, UserHabilitationDao}
import dao.rpc.ContactDao
import domain.output.ContactOutput
import fr.aquasys.rabbitmq.api.constant.ApplicationStatisticRouting.STATISTIC_USER_CREATE
import fr.aquasys.rabbitmq.api.constant.UserRouting._
import model.{User, UserHabilitation}
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.{BeforeEach, Test}
import play.api.libs.json.{JsArray, JsObject, Json}
import service.TestService._

class UserJobsTest {
  @BeforeEach def clean(): Unit = reset()

  private lazy val users = instance[UserDao]

  @Test def readAnswersTheStoredUser(): Unit = {
    users.create(User("bob", password = Some("secret"), isAdmin = Some("0"), contactCode = Some(7)))
    val bob = call(USER_READ, Json.obj("login" -> "bob"))
    // The stored password "secret" is absent from the exact expected object, so the read reply
    // must leave it out.
    assertEquals(Json.obj("login" -> "bob", "isAdmin" -> "0", "contactCode" -> 7), bob)
    assertEquals(Json.obj("error" -> 404), call(USER_READ, Json.obj("login" -> "eve")))
    // A message without "login" is answered with 400 rather than failing the call.
    assertEquals(Json.obj("error" -> 400), call(USER_READ, Json.obj("user" -> "bob")))
  }

  @Test def deleteRemovesTheUserAndItsHabilitations(): Unit = {
    users.create(User("bob"))
    instance[UserHabilitationDao].create(UserHabilitation("bob", "PIEZO_ALL"))
    // Only the user row is counted as deleted, though its habilitation row is removed too, as the
    // next lines check.
    assertEquals(Json.obj("update" -> 0, "insert" -> 0, "delete" -> 1), call(USER_DELETE, Json.obj("login" -> "bob", "user" -> "admin")))
    assertEquals(None, users.find("bob"))
    assertEquals(Seq(), instance[UserHabilitationDao].get("bob"))
    assertEquals(Json.obj("error" -> 404), call(USER_DELETE, Json.obj("login" -> "bob", "user" -> "admin")))
    // The "user" field is required: without it the reply is 400 even for a valid login.
    assertEquals(Json.obj("error" -> 400), call(USER_DELETE, Json.obj("login" -> "bob")))
  }

  @Test def allReadGivesTheLastConnectionOfEachUser(): Unit = {
    users.create(User("bob"))
    users.create(User("eve"))
    // publish calls the topic handler on this thread, not through the broker, so the statistic is
    // stored before the read below.
    publish(STATISTIC_USER_CREATE, Json.obj("login" -> "bob", "module" -> "app", "value" -> "LOGIN"))
    // Keys the users by login so the order of the reply does not matter.
    val all = call(USER_ALL_READ, Json.obj()).as[JsArray].value.map(u => (u \ "login").as[String] -> u).toMap
    assertTrue(all("bob").as[JsObject].keys.contains("lastConnexion"))
    // A user with no LOGIN statistic gets no lastConnexion key at all, not a null.
    assertFalse(all("eve").as[JsObject].keys.contains("lastConnexion"))
  }

  @Test def aBookmarkIsCreatedOnceAndDeletedOnce(): Unit = {
    val bookmark = Json.obj("login" -> "bob", "identifiant" -> "BSS001")
    // Bob has no user row, so creating a bookmark does not require one.
    assertEquals(Json.obj("status" -> 200), call(USER_BOOKMARK_CREATE, bookmark))
    // The same login and identifiant a second time is refused with 403.
    assertEquals(Json.obj("error" -> 403), call(USER_BOOKMARK_CREATE, bookmark))
    assertEquals(Json.arr(bookmark), call(USER_BOOKMARKS_READ, Json.obj("login" -> "bob")))
    assertEquals(Json.obj("status" -> 200), call(USER_BOOKMARK_DELETE, bookmark))
    assertEquals(Json.obj("error" -> 404), call(USER_BOOKMARK_DELETE, bookmark))
    assertEquals(Json.arr(), call(USER_BOOKMARKS_READ, Json.obj("login" -> "bob")))
    assertEquals(Json.obj("error" -> 400), call(USER_BOOKMARK_CREATE, Json.obj("login" -> "bob")))
  }

  /**
   * Builds a piezo filter owned by bob whose filterSelection is the SQL that
   * USER_FILTER_EXECUTE_READ runs.
   */
  private def filter(name: String, selection: String) =
    Json.obj("filter" -> Json.obj("module" -> "piezo", "nameList" -> name, "filterSelection" -> selection, "loginMaj" -> "bob"))

  @Test def filtersAreNumberedPerModuleAndExecuted(): Unit = {
    // Codes are numbered per module, starting at 1 after the reset.
    assertEquals(Json.obj("update" -> 0, "insert" -> 1, "delete" -> 0, "id" -> 1), call(USER_FILTERS_CREATE, filter("first", "select 3")))
    assertEquals(Json.obj("update" -> 0, "insert" -> 1, "delete" -> 0, "id" -> 2), call(USER_FILTERS_CREATE, filter("second", "select 1 union select 2 order by 1")))
    // Executing code 2 runs its query and answers the values of its rows as an array, here 1 and
    // 2.
    assertEquals(Json.arr(1.0, 2.0), call(USER_FILTER_EXECUTE_READ, Json.obj("login" -> "bob", "module" -> "piezo", "codeList" -> "2")))
    assertEquals(Json.obj("error" -> 404), call(USER_FILTER_EXECUTE_READ, Json.obj("login" -> "bob", "module" -> "piezo", "codeList" -> "3")))
    // Eight creations start together on their own threads, released by one latch.
    val codes = atOnce(8)(i => call(USER_FILTERS_CREATE, filter("f" + i, "select 1")))
    // They must receive exactly the codes 3 to 10: no two concurrent creations get the same code
    // and none is skipped.
    assertEquals((3 to 10).toSet, codes.map(r => (r \ "id").as[Int]).toSet)
    assertEquals(Json.obj("error" -> 400), call(USER_FILTERS_CREATE, Json.obj("module" -> "piezo")))
  }

  @Test def onlyAdministratorsSeeTheFilterSelection(): Unit = {
    users.create(User("admin", isAdmin = Some("1")))
    // a filter that no login owns is everyone's
    call(USER_FILTERS_CREATE, Json.obj("filter" -> Json.obj("module" -> "piezo", "nameList" -> "first", "filterSelection" -> "select 3")))
    // An admin (isAdmin "1") gets the filterSelection; bob, who has no user row at all, gets the
    // same filter without it.
    val forAdmin = call(USER_FILTERS_ALL_READ, Json.obj("login" -> "admin")).as[JsArray].value
    assertEquals(Seq("select 3"), forAdmin.map(f => (f \ "filterSelection").as[String]))
    val forUser = call(USER_FILTERS_ALL_READ, Json.obj("login" -> "bob")).as[JsArray].value
    // The service fills in an order of "-1 ASC" and a default of "N" that were never sent.
    assertEquals(Seq(Json.obj("module" -> "piezo", "codeList" -> "1", "nameList" -> "first", "order" -> "-1 ASC", "default" -> "N")), forUser)
  }

  @Test def aFilterIsUpdatedOnlyWithItsCodeAndDeleted(): Unit = {
    call(USER_FILTERS_CREATE, filter("first", "select 3"))
    // deepMerge adds codeList "1" inside the filter object and keeps its other fields; the update
    // needs that code, as the 400 below shows.
    val update = filter("renamed", "select 4").deepMerge(Json.obj("filter" -> Json.obj("codeList" -> "1")))
    assertEquals(Json.obj("update" -> 1, "insert" -> 0, "delete" -> 0), call(USER_FILTERS_UPDATE, update))
    assertEquals(Json.obj("error" -> 400), call(USER_FILTERS_UPDATE, filter("renamed", "select 4")))
    // Executing now gives 4, so the stored selection was replaced.
    assertEquals(Json.arr(4.0), call(USER_FILTER_EXECUTE_READ, Json.obj("login" -> "bob", "module" -> "piezo", "codeList" -> "1")))
    // Deletion takes the module and "code", not codeList.
    assertEquals(Json.obj("update" -> 0, "insert" -> 0, "delete" -> 1), call(USER_FILTERS_DELETE, Json.obj("module" -> "piezo", "code" -> "1")))
    assertEquals(Json.arr(), call(USER_FILTERS_ALL_READ, Json.obj("login" -> "bob")))
  }

  @Test def createdUsersGetTheirOwnContactAndEveryHabilitation(): Unit = {
    // Forces the lazy standIns once per run, starting the contact and site services and the
    // password-reset server.
    standIns
    def create(login: String) =
      call(USER_CREATED, Json.obj("updateLogin" -> "admin", "data" -> Json.obj("login" -> login, "email" -> s"$login@mail.fr", "name" -> login)))
    assertEquals(Json.obj("status" -> 200), create("bob"))
    assertEquals(Json.obj("status" -> 200), create("eve"))
    val codes = Seq("bob", "eve").map(login => (call(USER_READ, Json.obj("login" -> login)) \ "contactCode").as[Int])
    assertNotEquals(codes.head, codes(1))
    assertEquals(Some("bob@mail.fr"), instance[ContactDao].getContact(codes.head).email)
    // A created user receives every habilitation of HabilitationConstants.getAll.
    assertEquals(HabilitationConstants.getAll().toSet, instance[UserHabilitationDao].get("eve").map(_.habilitation).toSet)
    assertEquals(Json.obj("insert" -> 0), call(USER_CHECK_ALLOW_SITES, Json.obj("login" -> "eve")))
    // The created user is given a stored password of 43 characters rather than none.
    assertTrue(users.find("bob").get.password.exists(_.length == 43))
    assertEquals(Json.obj("error" -> 400), call(USER_CREATED, Json.obj("updateLogin" -> "admin")))
  }

  @Test def updateChangesTheContactOrCreatesOne(): Unit = {
    standIns
    val contacts = instance[ContactDao]
    // Creates bob's contact through ContactDao and keeps the id from its reply.
    val id = contacts.createContact(ContactOutput("Bob", "bob@mail.fr")).id.get
    users.create(User("bob", contactCode = Some(id)))
    users.create(User("eve"))
    def update(user: JsObject) = call(USER_UPDATED, Json.obj("updateLogin" -> "admin", "user" -> user))
    val bob = Json.obj("login" -> "bob", "contactCode" -> id, "contactName" -> "Robert", "contactEmail" -> "robert@mail.fr", "labo" -> "L1")
    assertEquals(Json.obj("status" -> 200), update(bob))
    // Because bob already has a contactCode, the update changes that contact in place.
    assertEquals(Some("Robert"), contacts.getContact(id).name)
    val stored = call(USER_READ, Json.obj("login" -> "bob"))
    // loginMaj takes the updateLogin of the message, not a field of the user.
    assertEquals(Seq("L1", "admin"), Seq("labo", "loginMaj").map(key => (stored \ key).as[String]))
    assertEquals(id, (stored \ "contactCode").as[Int])

    // Eve has no contactCode, so the update creates a new contact and links it to her.
    assertEquals(Json.obj("status" -> 200), update(Json.obj("login" -> "eve", "contactName" -> "Eve", "contactEmail" -> "eve@mail.fr")))
    val eveContact = (call(USER_READ, Json.obj("login" -> "eve")) \ "contactCode").as[Int]
    assertEquals(Some("eve@mail.fr"), contacts.getContact(eveContact).email)
    assertNotEquals(id, eveContact)
    // An unknown login gives 404; a message without a login gives 400.
    assertEquals(Json.obj("error" -> 404), update(Json.obj("login" -> "zoe", "contactName" -> "Zoe")))
    assertEquals(Json.obj("error" -> 400), update(Json.obj("contactName" -> "Zoe")))
  }
}
