/*
 * Declares bookmark lookups by login or by a given UserBookmark, plus create and delete, with
 * AnormUserBookmarkDao as the default Guice binding.
 */
package dao.itf

import com.google.inject.ImplementedBy
import dao.AnormUserBookmarkDao
import model.UserBookmark

@ImplementedBy(classOf[AnormUserBookmarkDao])
trait UserBookmarkDao {
  def find(login: String): Seq[UserBookmark]
  def findBookmark(userBookmark: UserBookmark): Option[UserBookmark]
  def create(userBookmark: UserBookmark)
  def delete(userBookmark: UserBookmark)
}
