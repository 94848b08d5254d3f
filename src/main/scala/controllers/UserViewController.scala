/*
 * Reads and writes the panels shown to a user, and the generic panels. Each method validates the
 * JSON message, turns views into UserViewInput for the DAO and answers with a JSON string. Failed
 * validation goes through badRequest, which logs the error and answers error 400.
 */
package controllers

import javax.inject.Inject

import dao.itf.UserViewDao
import domain.input.UserViewInput
import domain.output.UserViewOutput
import fr.aquasys.rabbitmq.util.LogUtil
import model.UserView
import play.api.libs.json.{JsError, JsValue, Json}

class UserViewController @Inject()(implicit userViewDao: UserViewDao, logUtil: LogUtil) {

  def get(message: JsValue): String = {
    message.validate(UserView.userLoginReads).fold(
      error => badRequest("Error validate Json to get user views :\n" + JsError.toJson(error).toString()),
      login => Json.toJson(userViewDao.get(login).map(UserViewOutput.toUserViewOutput)).toString()
    )
  }

  def getGeneric(message: JsValue): String = {
    message.validate(UserView.userLoginReads).fold(
      error => badRequest("Error validate Json to get generic views :\n" + JsError.toJson(error).toString()),
      _ => Json.toJson(userViewDao.getGeneric().map(UserViewOutput.toUserViewOutput)).toString()
    )
  }

  /**
   * The panels that the user has change their visibility; the others are added.
   */
  def update(message: JsValue): String = {
    message.validate(UserView.userViewsReads).fold(
      error => badRequest("Error validate Json to update user views :\n" + JsError.toJson(error).toString()),
      {
        case (login, views) =>
          // Only the panel names the user already has decide between update and insert. Module is
          // not compared, so the same panel under another module still counts as existing.
          val panels = userViewDao.get(login).map(_.panel)
          // The login from the message replaces any login inside each view, so every view is
          // written under the user named at the top of the message.
          val inputs = views.map(view => toInput(view.copy(login = Some(login))))
          val (existing, missing) = inputs.partition(input => panels.contains(input.panel))
          existing.foreach(userViewDao.updateVisiblePanel)
          missing.foreach(userViewDao.add)
          // For example, if map is stored and map and news arrive, the answer is update 1, insert
          // 1.
          Json.obj("update" -> existing.length, "insert" -> missing.length).toString()
      }
    )
  }

  def updateGeneric(message: JsValue): String = {
    message.validate(UserView.userViewReads).fold(
      error => badRequest("Error validate Json to update generic view :\n" + JsError.toJson(error).toString()),
      view => {
        userViewDao.updateGeneric(toInput(view))
        Json.obj("status" -> 200).toString()
      }
    )
  }

  private def toInput(view: UserView): UserViewInput =
    UserViewInput(view.login, view.module, view.panel, view.visible, view.order, view.displayMode)

  private def badRequest(message: String): String = {
    logUtil.error(message)
    Json.obj("error" -> 400).toString()
  }
}
