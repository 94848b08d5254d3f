/*
 * Handles JSON user-management messages (users, bookmarks, saved filters) and answers each one
 * with a JSON string, not an HTTP response. Each public method validates its message with a Play
 * JSON reader, then calls the injected DAOs, and folds the outcome into either a result object or
 * an {"error": code} object using HTTP-like codes (400, 403, 404, 409, 500). Creating a user runs
 * several steps in order: it creates a contact, stores the user with a random password and default
 * habilitations, then calls a remote password-init endpoint. Updating a user writes the contact
 * through getContact before it writes the user row.
 */
package controllers

import javax.inject.Inject

import constants.HabilitationConstants
import dao.itf._
import dao.rpc.ContactDao
import domain.{UserCreateInput, UserReadInput}
import domain.UserCreateInput._
import domain.UserOutput._
import domain.input.{ContactUpdateInput, UserFilterInput, UserInput}
import domain.output.ContactOutput
import domain.output.UserFilterOutput._
import fr.aquasys.rabbitmq.api.{LogUtil => ApiLogUtil}
import fr.aquasys.rabbitmq.util.LogUtil
import model.User._
import model.UserBookmark._
import model.UserFilter._
import model.{User, UserBookmark, UserHabilitation}
import play.api.libs.json._
import play.api.libs.ws.WSClient

import java.security.SecureRandom
import java.util.Base64

import scala.concurrent.Await
import scala.concurrent.duration._
import org.joda.time.DateTime
import play.api.libs.json.Json._

/**
 * The dependencies are implicit constructor parameters, so they are also in implicit scope for
 * every call inside the class.
 */
class UserController @Inject()(implicit userDao: UserDao, userStatisticDao: UserStatisticDao, userBookmarkDao: UserBookmarkDao, userFilterDao: UserFilterDao,
                               userHabilitationDao: UserHabilitationDao, contactDao: ContactDao, logUtil: LogUtil, ws: WSClient) {
  def get(message: JsValue) = {
    // A parse failure gives {"error":400} and an unknown login gives {"error":404}; otherwise the
    // mapped user is returned as JSON.
    message.validate(UserReadInput.loginValidator) match {
      case success: JsSuccess[String] =>
        val login = success.get
        userDao.find(login) match {
          case Some(user) =>
            val userO = toUserOutput(user)
            Json.toJson(userO).toString()
          case None => notFound("cannot found user")
        }
      case JsError(_) =>
        badRequest("cannot parse JSON")
    }
  }

  def delete(message: JsValue): String = {
    // The validator yields the pair (login to delete, login of the caller); the caller's login is
    // only used in the log line.
    message.validate(UserReadInput.loginUserValidator).fold(
      error => {
        logUtil.error(s"Error validate Json to delete user :\n${JsError.toJson(error).toString()}")
        Json.obj("error" -> 400).toString()

      },
      validate => {
        val loginToDelete: String = validate._1
        val userWhoDeletes: String = validate._2
        userDao.find(loginToDelete) match {
          case Some(_) => logUtil.info(s"User : $userWhoDeletes delete user with login : $loginToDelete")
            // The reply reports the row count from the DAO under "delete", with "update" and
            // "insert" set to 0, the same envelope the filter mutations use.
            val resultDelete: Int = userDao.delete(loginToDelete)
            Json.obj("update" -> 0, "insert" -> 0, "delete" -> resultDelete).toString()
          case None =>
            logUtil.error(s"User not found for login : $loginToDelete")
            Json.obj("error" -> 404).toString()
        }
      }
    )
  }

  def getBookmarks(message: JsValue): String = {
    message.validate(userBookmarkReads) match {
      case success: JsSuccess[String] =>
        val param = success.get
        logUtil.info("Get bookmarks in service to user : " + param)
        // An unmatched login gives an empty JSON array, not an error.
        val result: Seq[UserBookmark] = userBookmarkDao.find(param)
        Json.toJson(result).toString()
      case e: JsError =>
        logUtil.error("Error validate Json to get bookmarks :\n" + JsError.toJson(e).toString())
        Json.obj("error" -> 400).toString
    }
  }

  def createBookmark(message: JsValue): String = {
    message.validate(UserBookmark.userReads) match {
      case success: JsSuccess[UserBookmark] =>
        val param = success.get
        // The lookup comes first, so a bookmark that already exists is refused with 403 and is not
        // inserted twice.
        userBookmarkDao.findBookmark(param) match {
          case None =>
            userBookmarkDao.create(param)
            logUtil.info("Bookmark created : " + param.identifiant)
            Json.obj("status" -> 200).toString()
          case Some(_) =>
            notAuthorized("bookmark already exists with identifiant : " + param.identifiant)
        }

      case e: JsError => logUtil.error("Error validate Json to create bookmark :\n" + JsError.toJson(e).toString())
        badRequest("Cannot parse JSON")
    }
  }

  def deleteBookmark(message: JsValue): String = {
    message.validate(UserBookmark.userReads) match {
      case success: JsSuccess[UserBookmark] =>
        val param = success.get
        // Deletion is the mirror of createBookmark: a bookmark that does not exist gives 404 and
        // no delete call is made.
        userBookmarkDao.findBookmark(param) match {
          case Some(_) =>
            userBookmarkDao.delete(param)
            logUtil.info("Bookmark deleted : " + param.identifiant)
            Json.obj("status" -> 200).toString()

          case None =>
            notFound("bookmark with identifiant " + param.identifiant)
        }

      case e: JsError => logUtil.error("Error validate Json to delete bookmark :\n" + JsError.toJson(e).toString())
        badRequest("Cannot parse JSON")
    }
  }

  def getAllFilters(message: JsValue): String = {
    message.validate(loginReads) match {
      case success: JsSuccess[String] =>
        val login = success.get
        logUtil.info("Get all filters by login : " + login)
        // The DAO result is guarded against null so that both serialisation branches below get a
        // sequence.
        var listFilter = userFilterDao.getAll(login)
        if (listFilter == null)
          listFilter = Seq()

        val user = userDao.find(login)
        // Only a user whose isAdmin is Some("1") receives the stored filters as they are; a
        // missing user, a missing flag or any other value gets each filter mapped through
        // toUserFilterOutput.
        if(user.isDefined && user.get.isAdmin.isDefined && user.get.isAdmin.get == "1") {
          Json.toJson(listFilter).toString()
        } else {
          val listUserFilterOutput = listFilter.map(userFilter => toUserFilterOutput(userFilter))
          // The Writes is passed explicitly so the sequence is serialised with
          // userFilterOutputFormat.
          Json.toJson(listUserFilterOutput)(Writes.traversableWrites(userFilterOutputFormat)).toString()
        }

      case e: JsError => logUtil.error("Error validate Json to get filters :\n" + JsError.toJson(e).toString())
        Json.obj("error" -> 400).toString()

    }
  }

  def executeFilter(message: JsValue): String = {
    message.validate(userFilterReads) match {
      case success: JsSuccess[(String, String, String)] =>
        val login: String = success.get._1
        val module: String = success.get._2
        val codeList: String = success.get._3
        // The stored filter is keyed by (login, module, codeList); its filterSelection is what
        // gets executed, and a filter with none gives 404, the same as a filter that is not found.
        userFilterDao.get(login, module, codeList) match {
          case Some(param) =>
            logUtil.info("Filter to execute : " + param.filterSelection)
            if(param.filterSelection.isDefined) {
              Json.toJson(userFilterDao.execute(param.filterSelection.get)).toString()
            } else {
              logUtil.error("No filter selection available")
              Json.obj("error" -> 404).toString()
            }
          case None =>
            logUtil.error("Error during getting filter to execute")
            Json.obj("error" -> 404).toString()
        }

      case e: JsError => logUtil.error("Error validate Json to execute filter :\n" + JsError.toJson(e).toString())
        Json.obj("error" -> 400).toString()

    }
  }

  def insertFilter(message: JsValue): String = {
    val userFilterReadRead = message.validate(UserFilterInput.userFilterInputRead).fold(
      error => {
        logUtil.error(s"Error validate Json to get filter input :\n${JsError.toJson(error).toString()}")
        Json.obj("error" -> 400).toString()

      },
      filter => {
        // The DAO returns the new id together with the insert count, and both go into the reply.
        val (id, result) = userFilterDao.insert(filter)
        Json.obj("update" -> 0, "insert" -> result, "delete" -> 0, "id" -> id).toString()
      }
    )
    userFilterReadRead.toString
  }

  def updateFilter(message: JsValue): String = {
    val userFilterReadRead = message.validate(UserFilterInput.userFilterInputRead).fold(
      error => {
        logUtil.error(s"Error validate Json to get filter input :\n${JsError.toJson(error).toString()}")
        Json.obj("error" -> 400).toString()

      },
      filter => {
        // An update without a codeList is refused with 400 before the DAO is reached, because
        // codeList is needed to target an existing filter.
        if (filter.codeList.isEmpty) {
          logUtil.error(s"Error validate Json to get filter code :\n")
          Json.obj("error" -> 400).toString()
        } else {
          val result: Int = userFilterDao.update(filter)
          Json.obj("update" -> result, "insert" -> 0, "delete" -> 0).toString()
        }
      }
    )
    userFilterReadRead.toString
  }

  def deleteFilter(message: JsValue): String = {
    val userFilterDeleteRead = message.validate(UserFilterInput.userFilterDeleteRead).fold(
      error => {
        logUtil.error(s"Error validate Json to get filter input :\n${JsError.toJson(error).toString()}")
        Json.obj("error" -> 400).toString()

      },
      read => {
        // Deletion is keyed by module and code only; no login is read from the message.
        val (module, code) = read
        val result: Int = userFilterDao.delete(module, code)
        Json.obj("update" -> 0, "insert" -> 0, "delete" -> result).toString()
      }
    )
    userFilterDeleteRead.toString
  }


  def getAll(message: JsValue): String = {
    // The message is ignored and every user is returned, each paired with its latest connection
    // date, or None when no statistic exists.
    val usersOutput = userDao.getAll().map(user => {
      val lastConnexion = userStatisticDao.getLastConnection(user.login) match {
        case Some(date) =>
          Option(date.statisticDate)
        case None =>
          None
      }
      toUserOutput(user, lastConnexion)
    })

    Json.toJson(usersOutput).toString()
  }

  def create(message: JsValue): String = {
    val userRead = message.validate(userCreateReads).fold(
      _ => badRequest(s"cannot parse JSON"),
      (userCreateInput: (String, UserCreateInput)) => {
        val contactOutput = ContactOutput(
          userCreateInput._2.name,
          userCreateInput._2.email
        )

        // The contact is created first because its id becomes the user's contactCode; when no id
        // comes back, no user is created and the reply is 400.
        val contactCreated = contactDao.createContact(contactOutput).id

        contactCreated match {
          case Some(id) =>
            logUtil.info("Contact created " + id)
            // The contact is read back by id, and the stored id from that read is what gets
            // written on the user.
            val contactInput = contactDao.getContact(id)
            logUtil.info("Get contact " + contactInput.toString)

            // The new user gets a random password that is never returned; loginMaj records the
            // login of the caller, the first element of the validated pair.
            userDao.create(
              User(
                login = userCreateInput._2.login,
                password = Some(generatePassword()),
                contactCode = Some(contactInput.id),
                updateDate = Some(DateTime.now()),
                loginMaj = Some(userCreateInput._1)
              )
            )

            //Create all habilitation for the user created (default value)
            val allHabilitation = HabilitationConstants.getAll()
            logUtil.info("Get all habilitations : " + allHabilitation.length)
            //generate default habilitations
            val defaultUserHabilitation = UserHabilitation.toUserHabilitation(userCreateInput._2.login, allHabilitation)
            // Every habilitation from HabilitationConstants is inserted for the new login, so a
            // created user starts with a full set of default rows.
            userHabilitationDao.insert(defaultUserHabilitation)
            logUtil.info("Insert default habilitations : " + defaultUserHabilitation.length)

            val resetUrl = scala.util.Properties.envOrNone("USER_HOST").map(host => s"http://$host/initPassword").getOrElse("")
            logUtil.info(s"Init Password on user with url :$resetUrl")
            // The call blocks for up to 30 seconds; Await.result throws if it does not finish in
            // time, and by then the user and habilitations are already stored.
            val result = Await.result(ws.url(resetUrl).post(Json.obj("login" -> userCreateInput._2.login)), 30 seconds)
            // Status 404 and 409 are passed through as they are, and every other status except 200
            // becomes 500.
            result.status match {
              case 200 =>
                logUtil.info("Init password ok (status = 200) :" + userCreateInput._2.login)
                Json.obj("status" -> 200).toString()
              case 404 =>
                logUtil.error("User not found (status = 404) :" + userCreateInput._2.login)
                Json.obj("error" -> 404).toString()
              case 409 =>
                logUtil.error("Conflict on init password (status = 409) :" + userCreateInput._2.login)
                Json.obj("error" -> 409).toString()
              case _ =>
                logUtil.error("Error on init password (status = " + result.status + " ) :" + userCreateInput._2.login)
                Json.obj("error" -> 500).toString()
            }

          case None =>
            logUtil.error("Error on contact creation")
            Json.obj("error" -> 400).toString()
        }
      }
    )
    userRead.toString()
  }

  def update(message: JsValue): String = {
    val userUpdateRead = message.validate(UserInput.userUpdateRead).fold(
      error => {
        logUtil.error(s"Error validate Json to execute filter :\n${JsError.toJson(error).toString()}")
        Json.obj("error" -> 400).toString()
      },
      validateRead => {
        val input = validateRead._2
        userDao.find(input.login) match {
          case Some(_) =>
            // updateDate and loginMaj are stamped before conversion, so every update records the
            // time and the caller's login whatever the input carried.
            val userToUpdate = getContact(input, toUser(input.copy(
              updateDate = Some(DateTime.now()),
              loginMaj = Some(validateRead._1)
            )))

            // The user row is written after getContact, so the contact change is already made if
            // this write fails.
            userDao.update(userToUpdate)
            Json.obj("status" -> 200).toString()
          case None => notFound(s"Can't find user to update with login : ${input.login}")
        }
      }
    )
    userUpdateRead.toString
  }

  /**
   * With a contactCode, the existing contact is updated and the user is returned unchanged.
   * Without one, a contact is created and its id becomes contactCode. That path requires
   * contactEmail and the created contact's id, since both are read with .get.
   */
  def getContact(userInput: UserInput, user: User): User = {
    if (userInput.contactCode.isDefined) {
      // The stored contactCode is a floating-point value and is truncated to the integer contact
      // id, for example 12.0 gives 12.
      val contactUpdateInput = ContactUpdateInput(userInput.contactCode.get.toInt, userInput.contactName, userInput.contactEmail)
      contactDao.updateContact(contactUpdateInput)
      user
    } else {
      val contactToCreate = ContactOutput(userInput.contactName, userInput.contactEmail.get)
      val resultCreate = contactDao.createContact(contactToCreate)
      // The new contact id is converted back to Double to match the User.contactCode type.
      user.copy(contactCode = Some(resultCreate.id.get.toDouble))
    }
  }



  /**
   * One SecureRandom instance is shared by all password generations of this controller.
   */
  private val secureRandom = new SecureRandom()

  private def generatePassword(): String = {
    val bytes = new Array[Byte](32)
    secureRandom.nextBytes(bytes)
    // 32 random bytes give 256 bits, which URL-safe Base64 without padding encodes as 43
    // characters.
    Base64.getUrlEncoder.withoutPadding().encodeToString(bytes)
  }

  private def info(message: String): Unit = {
    ApiLogUtil.info(message)
  }

  /**
   * These helpers log through the static API logger instead of the injected logUtil, then return
   * the error envelope with the matching code.
   */
  private def badRequest(message: String) = {
    ApiLogUtil.error(message)
    Json.obj("error" -> 400).toString()
  }

  private def notFound(message: String) = {
    ApiLogUtil.error(message)
    Json.obj("error" -> 404).toString()
  }

  private def notAuthorized(message: String) = {
    ApiLogUtil.error(message)
    Json.obj("error" -> 403).toString()
  }
}
