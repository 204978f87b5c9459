package it.zenvetec.sdls.sampleproject.dao.hibernate;

import it.zenvetec.sdls.sampleproject.dao.AuthorDAO;
import it.zenvetec.sdls.sampleproject.dao.BookDAO;
import it.zenvetec.sdls.sampleproject.dao.PublisherDAO;

/**
 * A DAO factory whose DAOs share one transactional context, opened when the
 * factory is made and ended by <code>releaseDAOFactory</code>.
 */
public abstract class TxDAOFactory {

	public abstract AuthorDAO getAuthorDAO();

	public abstract BookDAO getBookDAO();

	public abstract PublisherDAO getPublisherDAO();

	protected abstract void terminate();

	/**
	 * Each call builds a new factory, and with it a new transactional context. The class must have
	 * a no-argument constructor, and any reflective failure becomes IllegalArgumentException.
	 */
	public static TxDAOFactory getDAOFactory(String canonicalClassName) {
		try {
			return (TxDAOFactory) Class.forName(canonicalClassName).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("no DAO factory " + canonicalClassName, e);
		}
	}

	/**
	 * This ends the context that every DAO taken from this factory shares.
	 */
	public static void releaseDAOFactory(TxDAOFactory factory) {
		factory.terminate();
	}
}
