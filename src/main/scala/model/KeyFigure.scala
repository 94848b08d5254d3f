/*
 * A labelled figure written as JSON, with value and title as strings.
 */
package model

import play.api.libs.json.{Json, Writes}

case class KeyFigure(value: String, title: String)

object KeyFigure {
  implicit val keyFigureWrites: Writes[KeyFigure] = Json.writes[KeyFigure]
}
