/*
 * Converts a per-user panel display setting between database rows via Anorm, JSON via Play, and an
 * input type. Rows use the columns panneau, ordre and modeaffichage for panel, order and
 * displayMode, while JSON uses the field names. Login, module, order and displayMode are optional
 * in every form; panel and visible are required.
 */
package model

import anorm.SqlParser.get
import anorm.{RowParser, ~}
import play.api.libs.functional.syntax._
import play.api.libs.json.{JsPath, Reads, Writes}
import domain.input.UserViewInput;

case class UserView(login: Option[String], module: Option[String], panel: String, visible: Boolean, order: Option[Int], displayMode: Option[Int]) {

}


object UserView {

  implicit val parser: RowParser[UserView] =
    // A row fails to parse if panneau or visible is missing or null; the other columns may be null
    // and become None.
    get[Option[String]]("login") ~ get[Option[String]]("module") ~ get[String]("panneau") ~ get[Boolean]("visible") ~ get[Option[Int]]("ordre") ~ get[Option[Int]]("modeaffichage") map {
      case login ~ module ~ panel ~ visible ~ order ~ displayMode =>
        UserView(login, module, panel, visible, order, displayMode )
    }

  implicit val userViewWrites: Writes[UserView] = (
    (JsPath \ "login").writeNullable[String] and
      (JsPath \ "module").writeNullable[String] and
      (JsPath \ "panel").write[String] and
      (JsPath \ "visible").write[Boolean] and
      (JsPath \ "order").writeNullable[Int] and
      (JsPath \ "displayMode").writeNullable[Int]
    )(unlift(UserView.unapply))

  /**
   * Absent or null optional keys read as None; a missing panel or visible fails the whole read.
   */
  implicit val userViewReads: Reads[UserView] = (
    (JsPath \ "login").readNullable[String] and
      (JsPath \ "module").readNullable[String] and
      (JsPath \ "panel").read[String] and
      (JsPath \ "visible").read[Boolean] and
      (JsPath \ "order").readNullable[Int] and
      (JsPath \ "displayMode").readNullable[Int]
    )(UserView.apply _)

  val userLoginReads: Reads[String] = (JsPath \ "user").read[String]

  /**
   * Reads a body such as {"user":"a","data":[...]} into a pair of the user and its views.
   */
  val userViewsReads: Reads[(String, Seq[UserView])] = (
    (JsPath \ "user").read[String] and
      (JsPath \ "data").read[Seq[UserView]]
    ).tupled

  /**
   * Copies the fields one to one, without checking them.
   */
  def toUserView(userViewInput: UserViewInput): UserView = {
    UserView(
      userViewInput.login,
      userViewInput.module,
      userViewInput.panel,
      userViewInput.visible,
      userViewInput.order,
      userViewInput.displayMode)
  }
}
