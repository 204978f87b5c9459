package it.zenvetec.sdls.sampleproject.dao.hibernate.sessionfactory.perClientTx;

import it.zenvetec.sdls.sampleproject.dao.Author;
import it.zenvetec.sdls.sampleproject.dao.Book;
import it.zenvetec.sdls.sampleproject.dao.BookDAO;
import it.zenvetec.sdls.sampleproject.dao.Publisher;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Session;

/**
 * Concrete <code>BookDAO</code> implementation | attach-based |
 * createQuery-based
 * 
 * 
 */
public class HibernateSessionClntTxBookDAO implements BookDAO {

	private Logger logger = null;

	/**
	 * This session is shared with the other DAOs of the factory. A clear() on any error path here
	 * detaches their entities too.
	 */
	private Session session = null;

	public HibernateSessionClntTxBookDAO(
			HibernateSessionClntTxFactoryDAOFactory f) {
		logger = f.getLogger();
		session = f.getSession();
	}

	/**
	 * A deep copy: the publisher and each author are copied too, so nothing returned keeps a
	 * reference to a managed or proxied object.
	 */
	protected Book detach(Book o)
	{
		Book session_detached_object = new Book();

		session_detached_object.setId(o.getId());
		session_detached_object.setTitle(o.getTitle());
		session_detached_object.setIsbn10(o.getIsbn10());
		session_detached_object.setIsbn13(o.getIsbn13());
		// The book must have a publisher and an authors set. A null in either throws, and the
		// calling method's catch reports the book as not found.
		session_detached_object.setPublisher(detach(o.getPublisher()));

		// Works whether or not a new Book starts with an authors set.
		if (session_detached_object.getAuthors() == null)
			session_detached_object.setAuthors(new HashSet<Author>());

		for (Author author: o.getAuthors())
			session_detached_object.getAuthors().add(detach(author));

		return session_detached_object;
	}

	protected Publisher detach(Publisher o)
	{
		Publisher session_detached_object = new Publisher();

		session_detached_object.setId(o.getId());
		session_detached_object.setName(o.getName());

		return session_detached_object;
	}

	protected Author detach(Author o)
	{
		Author session_detached_object = new Author();

		session_detached_object.setId(o.getId());
		session_detached_object.setName(o.getName());

		return session_detached_object;
	}

	/**
	 * Insert a book in the store.
	 * 
	 * @param the
	 *            book.
	 * @return the id (a positive int) of the book, if the operation was
	 *         successful; -1 if the book was null; -2 if the dao was not
	 *         initialized properly; -3 if other problems arise during
	 *         operation.
	 */
	public int addBook(Book book) {
		int result = -1;

		if (book == null) {
			logger.error("failed to insert a null book");
			return result;
		}

		if (session == null) {
			return -2; /* dao error: not set up? */
		}

		/**
		 * We do have a session, and inside a transaction.
		 */

		try {
			// saveOrUpdate picks insert or update from the book's identifier. A generated id is
			// set on book itself.
			session.saveOrUpdate(book);
			result = book.getId(); /*
			 * needs after saveOrUpdate due to side
			 * effects
			 */
			session.flush(); /*
			 * need to flush at end of method, or we lose
			 * the new book to db
			 */
		} catch (Exception e) {
			logger.error("failed to insert book", e);
			// clear() drops the failed book from the shared session so it is not flushed again
			// later in the same transaction.
			session.clear();
			result = -3;
		}

		return result;
	}

	/**
	 * Delete the book from the store. This operation will fail if the book has
	 * not been correctly instantiated (or inserted) first.
	 * 
	 * @param id
	 *            the book id (not the ISBN).
	 * @return the id of the removed book, or -1 if the book had not be
	 *         instantiated first.
	 */
	public int deleteBook(int id) {
		int result = -1;

		// The book is looked up first so that a missing id returns -1 without touching the
		// session.
		Book book = this.getBookById(id);

		if (book == null) { // TODO: log a warning here? or an error?
			return -1;
		}

		if (session == null) {
			return -2; /* dao error: not set up? */
		}

		/**
		 * We do have a session, and inside a transaction.
		 */

		try {
			// Merge the detached copy back into the session before deleting it.
			int id_to_remove = book.getId();
			logger.debug("Session is open? " + session.isOpen());
			session.delete(session.merge(book));
			result = id_to_remove;
			session.flush();
		} catch (Exception e) {
			logger.error("failed to remove book with id " + id, e);
			session.clear();
			result = -3;
		}

		return result;
	}

	/**
	 * Get a book by its ID.
	 * 
	 * @param id
	 *            (not the ISBN) of the book.
	 * @return the book having the given value as its ID; null if not found.
	 */
	public Book getBookById(int id) {
		Book result = null;

		if (session == null) {
			return null; /* dao error: not set up? */
		}

		/**
		 * We do have a session, and inside a transaction.
		 */

		try {
			// load can return an uninitialised proxy. An unknown id fails only inside detach, and
			// the catch turns it into null.
			Book book = session.load(Book.class, id);
			result = detach(book);
		} catch (Exception e) {
			logger.error("failed to get book with id " + id, e);
			result = null;
		}

		session.flush();

		return result;
	}

	/**
	 * Get a book by the ISBN 10 value.
	 * 
	 * @param isbn10
	 *            the ISBN 10 value.
	 * @return the book having the given value as its ISBN 10 value; null if not
	 *         found.
	 */
	public Book getBookByISBN10(String isbn10) {
		Book result = null;

		if (isbn10 == null) {
			logger.error("failed to find a book with no isbn10");
			return result;
		}

		if (session == null) {
			return null; /* dao error: not set up? */
		}

		/**
		 * We do have a session, and inside a transaction.
		 */

		try {
			// uniqueResult throws when two books share the ISBN 10 value; that case also returns
			// null.
			Book book = (Book) session.createQuery(
                                "from Book as B where B.isbn10 = ?").setString(0,
					isbn10).uniqueResult();
			result = detach(book);
		} catch (Exception e) {
			logger.error("failed to find a book with isbn10 " + isbn10, e);
			result = null;
		}

		session.flush();

		return result;
	}

	/**
	 * Get a book by the ISBN 13 value.
	 * 
	 * @param isbn13
	 *            the ISBN 13 value.
	 * @return the book having the given value as its ISBN 13 value; null if not
	 *         found.
	 */
	public Book getBookByISBN13(String isbn13) {
		Book result = null;

		if (isbn13 == null) {
			logger.error("failed to find a book with no isbn13");
			return result;
		}

		if (session == null) {
			return null; /* dao error: not set up? */
		}

		/**
		 * We do have a session, and inside a transaction.
		 */

		try {
			Book book = (Book) session.createQuery(
                                "from Book as B where B.isbn13 = ?").setString(0,
					isbn13).uniqueResult();
			result = detach(book);
		} catch (Exception e) {
			logger.error("failed to find a book with isbn13 " + isbn13, e);
			result = null;
		}

		session.flush();

		return result;
	}

	/**
	 * Get a book by its title.
	 * 
	 * @param title
	 *            the title.
	 * @return a book having the given value as its title; null if not found.
	 */
	public Book getBookByTitle(String title) {
		Book result = null;

		if (title == null) {
			logger.error("failed to find a book with no title");
			return result;
		}

		if (session == null) {
			return null; /* dao error: not set up? */
		}

		/**
		 * We do have a session, and inside a transaction.
		 */

		try {
			// Titles need not be unique. More than one match throws in uniqueResult, and the
			// method returns null rather than any of them.
			Book book = (Book) session.createQuery(
                                "from Book as B where B.title = ?").setString(0,
					title).uniqueResult();
			result = detach(book);
		} catch (Exception e) {
			logger.error("failed to find a book with title " + title, e);
			result = null;
		}

		session.flush();

		return result;
	}

	/**
	 * Get all the books in the store.
	 * 
	 * @return a (possibly empty) collection of books.
	 */
	@SuppressWarnings("unchecked")
	public List<Book> getAllBooks() {
		List<Book> result = new ArrayList<Book>();

		if (session == null) {
			return result; /* dao error: not set up? */
		}

		/**
		 * We do have a session, and inside a transaction.
		 */

		try {
			List books = session.createQuery("from Book").list();

			for (Iterator it = books.iterator(); it.hasNext();) {
				Book book = (Book) it.next();
				result.add(detach(book));
			}

		} catch (Exception e) {
			logger.error("failed to find all books", e);
		}

		session.flush();

		return result;
	}

	/**
	 * Get all the books of a given author.
	 * 
	 * @param the
	 *            author.
	 * @return a (possibly empty) collection of books of that author.
	 */
	@SuppressWarnings("unchecked")
	public List<Book> getAllBooksByAuthor(Author author) {
		List<Book> result = new ArrayList<Book>();

		if (author == null) {
			logger.error("failed to find all books of no-author");
			return result;
		}

		if (session == null) {
			return result; /* dao error: not set up? */
		}

		/**
		 * We do have a session, and inside a transaction.
		 */

		try {
			// Filtering happens in memory: every book is loaded and its authors walked, so the
			// cost grows with the whole table, not with this author's books.
			List books = session.createQuery("from Book").list();

			for (Iterator it = books.iterator(); it.hasNext();) {
				Book as_a_book = (Book) it.next();

				for (Iterator authors_of_the_book = as_a_book.getAuthors().iterator();
						authors_of_the_book.hasNext();) {
					Author book_author = (Author) authors_of_the_book.next();
					// Only ids are compared, so the argument may be a detached copy. The break
					// keeps a book from being added twice.
					if (book_author.getId() == author.getId()) {
						result.add(detach(as_a_book));
						break;
					}
				}
			}
		} catch (Exception e) {
			logger.error("failed to find all books of author "
					+ author.getId(), e);
		}

		session.flush();

		return result;
	}

	/**
	 * Get all the books of a given publisher.
	 * 
	 * @param the
	 *            publisher.
	 * @return a (possibly empty) collection of books of that publisher.
	 */
	@SuppressWarnings("unchecked")
	public List<Book> getAllBooksByPublisher(Publisher publisher) {
		List<Book> result = new ArrayList<Book>();

		if (publisher == null) {
			logger.error("failed to find all books of no-publisher");
			return result;
		}

		if (session == null) {
			return result; /* dao error: not set up? */
		}

		/**
		 * We do have a session, and inside a transaction.
		 */

		try {
			// Every book is loaded and filtered here, so the cost grows with the whole table.
			List books = session.createQuery("from Book").list();

			for (Iterator it = books.iterator(); it.hasNext();) {
				Book as_a_book = (Book) it.next();

				// Only ids are compared. An exception inside the loop ends the scan in the catch,
				// which returns the books matched so far.
				if (as_a_book.getPublisher().getId() == publisher.getId())
				result.add(detach(as_a_book));
			}
		} catch (Exception e) {
			logger.error("failed to find all books of publisher "
					+ publisher.getId(), e);
		}

		session.flush();

		return result;
	}

}
