package it.zenvetec.sdls.sampleproject.dao.hibernate.sessionfactory.perClientTx;

import it.zenvetec.sdls.sampleproject.dao.Author;
import it.zenvetec.sdls.sampleproject.dao.AuthorDAO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Session;

/**
 * Concrete <code>AuthorDAO</code> implementation | attach-based |
 * createQuery-based
 * 
 * 
 */
public class HibernateSessionClntTxAuthorDAO implements AuthorDAO {

	private Logger logger = null;

	/**
	 * This session is shared with every DAO from the same factory, so clear() in one error path
	 * also detaches entities loaded through the others.
	 */
	private Session session = null;

	public HibernateSessionClntTxAuthorDAO(
			HibernateSessionClntTxFactoryDAOFactory f) {
		logger = f.getLogger();
		session = f.getSession();
	}

	/**
	 * Only id and name are copied, so the returned Author is not tied to the session and later
	 * changes to it are not written back.
	 */
	protected Author detach(Author o)
	{
		Author session_detached_object = new Author();

		session_detached_object.setId(o.getId());
		session_detached_object.setName(o.getName());

		return session_detached_object;
	}

	/**
	 * Insert an author in the store.
	 * 
	 * @param the
	 *            author
	 * @return the id (a positive int) of the author, if the operation was
	 *         successful; -1 if the author was null; -2 if the dao has not
	 *         been set up correctly; -3 if other problems arise during
	 *         operation
	 */
	public int insertAuthor(Author author) {
		int result = -1;

		if (author == null) {
			logger.error("failed to insert a null author");
			return result;
		}

		if (session == null) {
			return -2; /* dao error: not set up? */
		}

		/**
		 * We do have a session, and inside a transaction.
		 */

		try {
			// saveOrUpdate picks insert or update from the entity's identifier. A generated id is
			// set on author itself.
			session.saveOrUpdate(author);
			result = author.getId(); /*
			 * needs after saveOrUpdate due to side
			 * effects
			 */
			session.flush(); /*
			 * need to flush at end of method, or we lose
			 * the new author to db
			 */
		} catch (Exception e) {
			logger.error("failed to insert author", e);
			// clear() drops the failed entity from the session so a later flush in the same
			// transaction does not retry it.
			session.clear();
			result = -3;
		}

		return result;
	}

	/**
	 * Remove the author identified by name, from the store.
	 * 
	 * @param name
	 *            the author name.
	 * @return the id of the removed author, or -1 if the author was not in the
	 *         store; -3 if the author was not instantiated first
	 */
	public int removeAuthorByName(String name) {
		int result = -1;

		if (name == null) {
			logger.error("failed to remove an author with no name");
			return result;
		}

		// Find author from db
		Author author = this.findAuthorByName(name);

		// -1 covers both "not found" and a failed lookup, since findAuthorByName returns null for
		// both.
		if (author == null)
		return result;

		if (session == null) {
			return -2; /* dao error: not set up? */
		}

		/**
		 * We do have a session, and inside a transaction.
		 */

		try {
			// Merge the detached copy back into the session before deleting it.
			int id_to_remove = author.getId();
			session.delete(session.merge(author));
			result = id_to_remove;
			session.flush();
		} catch (Exception e) {
			logger.error("failed to remove author with name " + name, e);
			session.clear();
			result = -3;
		}

		return result;
	}

	/**
	 * Remove the author identified by the id.
	 * 
	 * @param id
	 *            the id.
	 * @return the id of the removed author, or -1 if the author was not in the
	 *         store; -3 if the author was not instantiated first
	 */
	public int removeAuthorById(int id) {
		int result = -1;

		Author author = this.findAuthorById(id);

		if (author == null)
		return result;

		if (session == null) {
			return -2; /* dao error: not set up? */
		}

		/**
		 * We do have a session, and inside a transaction.
		 */

		try {
			// Merge the detached copy back into the session before deleting it.
			int id_to_remove = author.getId();
			session.delete(session.merge(author));
			result = id_to_remove;
			session.flush();
		} catch (Exception e) {
			logger.error("failed to remove author with id " + id, e);
			session.clear();
			result = -3;
		}

		return result;
	}

	/**
	 * Find (get) an author by his/her name from the store.
	 * 
	 * @param name
	 *            the name.
	 * @return the found author; null if it does not exist
	 */
	public Author findAuthorByName(String name) {
		Author result = null;

		if (name == null) {
			logger.error("failed to find a author with no name");
			return result;
		}

		if (session == null) {
			return null; /* dao error: not set up? */
		}

		/**
		 * We do have a session, and inside a transaction.
		 */

		try {
			// uniqueResult gives null when nothing matches and throws when several authors share
			// the name. detach(null) throws as well, so every miss ends in the catch with null.
			Author author = (Author) session.createQuery(
                                "from Author as A where A.name = ?").setString(
					0, name).uniqueResult();
			result = detach(author);
		} catch (Exception e) {
			logger.error("failed to find author with name " + name, e);
			result = null;
		}

		session.flush();

		return result;

	}

	/**
	 * Find (get) an author by his/her id from the store.
	 * 
	 * @param id
	 *            the id.
	 * @return the found author; null if it does not exist
	 */
	public Author findAuthorById(int id) {
		Author result = null;

		if (session == null) {
			return null; /* dao error: not set up? */
		}

		/**
		 * We do have a session, and inside a transaction.
		 */

		try {
			// load can return an uninitialised proxy. A missing id then shows up only when detach
			// reads its fields, and the catch turns that into null.
			Author author = session.load(Author.class, id);
			result = detach(author);
		} catch (Exception e) {
			logger.error("failed to find author with id " + id, e);
			result = null;
		}

		session.flush();

		return result;
	}

	/**
	 * Find all the authors in the store.
	 * 
	 * @return a (possibly empty) list of authors.
	 */
	@SuppressWarnings("unchecked")
	public List<Author> findAllAuthors() {
		List<Author> result = new ArrayList<Author>();

		if (session == null) {
			return result; /* dao error: not set up? */
		}

		/**
		 * We do have a session, and inside a transaction.
		 */

		try {
			// All authors come back in one query. Each is copied before it is returned, so no
			// managed instance leaves this method.
			List authors = session.createQuery("from Author").list();

			for (Iterator it = authors.iterator(); it.hasNext();) {
				Author e = (Author) it.next();
				result.add(detach(e));
			}

		} catch (Exception e) {
			logger.error("failed to find all authors", e);
		}

		session.flush();

		return result;
	}

}
