/*
 * Copies a UserView's panel and visibility flag into an output record that is written as JSON.
 */
package domain.output

import ai.x.play.json.Jsonx
import model.UserView
import play.api.libs.json.Writes

case class UserViewOutput(
              panel: String,
              visible: Boolean
            )

object UserViewOutput{

  def toUserViewOutput(userView: UserView): UserViewOutput =
    UserViewOutput(panel = userView.panel, visible = userView.visible)

  /**
   * Jsonx derives this from the case class fields, so the JSON keys are panel and visible.
   */
  implicit val userViewOutputWrites: Writes[UserViewOutput] = Jsonx.formatCaseClass[UserViewOutput]
}
